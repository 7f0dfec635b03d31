// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): one emoji of the set shipped with the stand-in.
package com.ixdetec.bqmmsdk.bean;

public class Emoji {
    private String emoCode;
    private String emoText;
    private String mainImage;
    private String pathofImage;

    public Emoji() {
    }

    public Emoji(String emoCode, String emoText, String mainImage, String pathofImage) {
        this.emoCode = emoCode;
        this.emoText = emoText;
        this.mainImage = mainImage;
        this.pathofImage = pathofImage;
    }

    /** The code written between brackets in a message, e.g. "s01" for "[s01]". */
    public String getEmoCode() {
        return emoCode;
    }

    public String getEmoText() {
        return emoText;
    }

    /** Address of the image; big emoji are GIFs. */
    public String getMainImage() {
        return mainImage;
    }

    /** Local file of the image. */
    public String getPathofImage() {
        return pathofImage;
    }
}
