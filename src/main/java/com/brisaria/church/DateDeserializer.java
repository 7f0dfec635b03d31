/*
 * Gson deserializer that reads a JSON number as epoch milliseconds and returns a Date; a null
 * element gives null.
 */
package com.brisaria.church;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

final class DateDeserializer implements JsonDeserializer {
    DateDeserializer(AppUtils utils) {}

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Object date;
        if(json == null) {
            date = null;
        }
        else {
            // getAsLong requires a numeric element; e.g. 0 becomes the epoch start.
            long millis = json.getAsLong();
            date = new Date(millis);
        }
        return date;
    }
}
