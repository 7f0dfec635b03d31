/*
 * Gson adapter for String values that writes a null as JSON null and any other string unchanged.
 * On reading, it turns both JSON null and the empty string into Java null, so callers never
 * receive an empty string.
 */
package com.brisaria.church.response;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value != null) {
            out.value(value);
        } else {
            out.nullValue();
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // The peek has to come first, because nextString throws on a NULL token. nextNull consumes
        // that token so the reader moves on.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // empty strings are read as null
        String string = in.nextString();
        return string.isEmpty() ? null : string;
    }
}
