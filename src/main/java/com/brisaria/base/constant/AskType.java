/*
 * Four ask kinds; declaration order fixes each constant's ordinal and its place in values().
 */
package com.brisaria.base.constant;

public enum AskType {
    追加问题,
    参与讨论,
    回复问题,
    追问老师
}
