/*
 * Holds one file to upload: its raw bytes, an extension, a file type string, and duration, width
 * and height numbers, all set and read through plain getters and setters.
 */
package com.brisaria.church.forum.model;

public class UpLoadFile {

    /**
     * The whole content sits in memory, and the getter returns this same array, so writes to it
     * change the stored file.
     */
    private byte[] assetBytes;

    private String assetExt;

    /**
     * duration, width and height are ints that stay 0 unless set.
     */
    private int duration;

    private String fileTp;

    private int width;

    private int height;

    public byte[] getAssetBytes() {
        return assetBytes;
    }

    public void setAssetBytes(byte[] assetBytes) {
        this.assetBytes = assetBytes;
    }

    public String getAssetExt() {
        return assetExt;
    }

    public void setAssetExt(String assetExt) {
        this.assetExt = assetExt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileTp() {
        return fileTp;
    }

    public void setFileTp(String fileTp) {
        this.fileTp = fileTp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
