/*
 * Three audio kinds as constants, with ordinals 0 to 2 in declared order.
 */
package com.brisaria.base.constant;

public enum AudioType {
    示范,
    伴奏,
    作业
}
