/*
 * Filter choices for listing forum posts, one constant per mode.
 */
package com.brisaria.church.forum;

public enum PostsFilterType {
    all, studentOwn, studentParticipate, teacherReply, teacherNoReply, teacherOwnReply, popularity
}
