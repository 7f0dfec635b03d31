/*
 * Four recommendation kinds as constants, with ordinals 0 to 3 in declared order.
 */
package com.brisaria.base.constant;

public enum RecommendType {
    exercise,
    playlist,
    warmup,
    freelesson
}
