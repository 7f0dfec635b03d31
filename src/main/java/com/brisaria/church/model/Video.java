/*
 * Describes a playable video with two url/duration pairs, one for the direct url and one for the
 * external link. All members are plain accessors.
 */
package com.brisaria.church.model;

/**
 * A video, played from url or, when useExternalLink is set, from mobileExternalLink.
 */
public class Video {
    private long id;
    private String url;
    /**
     * Pairs with url. externalDuration is the matching value for mobileExternalLink.
     */
    private String duration;
    private boolean useExternalLink;
    private String mobileExternalLink;
    /**
     * Stored apart from duration. No method here copies one into the other when useExternalLink
     * changes.
     */
    private String externalDuration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isUseExternalLink() {
        return useExternalLink;
    }

    public void setUseExternalLink(boolean useExternalLink) {
        this.useExternalLink = useExternalLink;
    }

    public String getMobileExternalLink() {
        return mobileExternalLink;
    }

    public void setMobileExternalLink(String mobileExternalLink) {
        this.mobileExternalLink = mobileExternalLink;
    }

    public String getExternalDuration() {
        return externalDuration;
    }

    public void setExternalDuration(String externalDuration) {
        this.externalDuration = externalDuration;
    }
}
