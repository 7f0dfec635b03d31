package com.brisaria.church.model;

import com.brisaria.church.channel.Channel;

/**
 * A slide of the index page carousel: its image and the module (or external link) it opens.
 */
public class AndroidIndexSlide {
    private Channel androidModule;
    private String imagePath;
    private String externalLink;

    public Channel getAndroidModule() {
        return androidModule;
    }

    public void setAndroidModule(Channel androidModule) {
        this.androidModule = androidModule;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }
}
