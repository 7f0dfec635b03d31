/*
 * Lists four recommendation kinds; name() returns each lowercase constant.
 */
package com.brisaria.base;

public enum RecommendType {
    exercise,
    playlist,
    warmup,
    freelesson,
}
