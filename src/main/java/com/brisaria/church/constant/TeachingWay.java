/*
 * Says whether teaching happens online or offline.
 */
package com.brisaria.church.constant;

public enum TeachingWay {
    //线上或者线下
    ONLINE, OFFLINE;
}
