/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves:
 * what one post carried, handed to the share listener with the result.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    /** The descriptor of the service that posted. */
    public final String descriptor;
    /** The text shared (the app puts its message and link in it). */
    public final String shareContent;
    /** The drawable resource id of the shared image; 0 when none was set. */
    public final int imageResId;

    public SocializeEntity(String descriptor, String shareContent, int imageResId) {
        this.descriptor = descriptor;
        this.shareContent = shareContent;
        this.imageResId = imageResId;
    }
}
