/*
 * Two media kinds whose lowercase names are exactly what name() returns.
 */
package com.brisaria.base.constant;

public enum MediaType {
    audio,
    video;

}
