/*
 * Captures the generic type List<TeacherDisConversationResp> in a TypeToken so that Gson can
 * deserialize a JSON array into that list.
 */
package com.brisaria.church.forum;

import com.google.gson.reflect.TypeToken;
import com.brisaria.church.forum.model.TeacherDisConversationResp;

import java.util.List;

final class ConversationListTypeToken extends TypeToken<List<TeacherDisConversationResp>> {
    ConversationListTypeToken(ListConversationListener listener) {
    }
}
