/*
 * Holds an image path, an external link and an active flag as mutable fields; nothing is checked,
 * so the strings stay null and active stays false until their setters run.
 */
package com.brisaria.church;

public class StartAdModel {
    private String imgPath;

    private String externalLink;

    private boolean active;

    public String getExternalLink() {
        return externalLink;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
