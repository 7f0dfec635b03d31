/*
 * Three post kinds as constants, with ordinals 0 to 2 in declared order.
 */
package com.brisaria.base.constant;

public enum PostsType {
    qTopic,
    qConversation,
    qComment;

}
