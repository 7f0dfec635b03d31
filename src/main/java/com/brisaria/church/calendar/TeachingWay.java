package com.brisaria.church.calendar;

/**
 * [ 教育方式: 线上 离线 ]
 */
public enum TeachingWay {

    /**
     * ONLINE is sent for video teaching and OFFLINE for face-to-face lessons.
     */
    ONLINE,
    OFFLINE
}
