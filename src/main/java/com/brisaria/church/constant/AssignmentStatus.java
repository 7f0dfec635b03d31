/*
 * Four assignment status constants; declaration order fixes ordinals 0 through 3.
 */
package com.brisaria.church.constant;

/**
 * 作业状态
 */

public enum AssignmentStatus {
    优秀,通过,未通过,未批改;
}
