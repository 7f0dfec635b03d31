package com.brisaria.base.imageSelect.model;

/**
 * One image folder of the picker: its path, the image shown as its cover and how many images it
 * holds.
 */
public class ImageDir {
    private String dirPath;
    private String coverPath;
    private String name;
    private int count;

    public String getDirPath() {
        return dirPath;
    }

    /**
     * Also sets the name: the last path segment with its leading "/", e.g. "/Camera".
     */
    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
        this.name = dirPath.substring(dirPath.lastIndexOf("/"));
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
