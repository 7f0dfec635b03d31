/*
 * Kinds of forum post entries: topic, conversation and comment.
 */
package com.brisaria.church.forum;

public enum PostsType {
    qTopic, qConversation, qComment
}
