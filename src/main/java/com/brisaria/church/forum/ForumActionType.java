/*
 * Lists four kinds of forum action; the constant names are used as they stand.
 */
package com.brisaria.church.forum;

public enum ForumActionType {
    追加问题, 参与讨论, 回复问题, 追问老师
}
