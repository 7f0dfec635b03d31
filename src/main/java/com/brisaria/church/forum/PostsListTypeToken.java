/*
 * Fixes the type argument List<PostsListResponse> in a subclass, so getType gives Gson the full
 * generic list type.
 */
package com.brisaria.church.forum;

import com.google.gson.reflect.TypeToken;
import com.brisaria.church.forum.model.PostsListResponse;

import java.util.List;

final class PostsListTypeToken extends
        TypeToken<List<PostsListResponse>> {
    
    PostsListTypeToken(ListTopicsListener owner) {
        
    }

}
