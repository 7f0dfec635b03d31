/*
 * Four assignment grading states, ordered as declared for ordinal() and values().
 */
package com.brisaria.base.constant;

public enum AssignmentStatus {
    优秀,
    通过,
    未通过,
    未批改,
}
