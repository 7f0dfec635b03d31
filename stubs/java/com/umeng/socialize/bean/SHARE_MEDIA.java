/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves:
 * the share platforms the app posts to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, RENREN
}
