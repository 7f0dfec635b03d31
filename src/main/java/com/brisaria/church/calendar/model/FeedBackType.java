/*
 * Four fixed feedback levels, ordered from satisfied to absent.
 */
package com.brisaria.church.calendar.model;

public enum FeedBackType {
    满意, 一般, 不满意, 缺勤
}
