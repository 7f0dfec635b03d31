/*
 * Three trial modes: no trial, direct trial, trial after a task.
 */
package com.brisaria.church.constant;

public enum GainType {
    不能试用, 直接试用, 做任务试用
}
