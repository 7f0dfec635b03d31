/*
 * Eleven post filter kinds as constants; name() gives each camel-case name exactly as declared.
 */
package com.brisaria.base.constant;

public enum PostsFilterType {
    all,
    studentOwn,
    studentParticipate,
    teacherReply,
    teacherNoReply,
    teacherOwnReply,
    popularity,
    myCollection,
    dailyHotTopic,
    dailyCollection,
    keyword,
}
