/*
 * Carries a play list's id, name and description as mutable properties. Each setter stores its
 * argument unchanged and each getter returns it.
 */
package com.brisaria.church.model;

/**
 * A play list of audios.
 */
public class PlayList {
    private long id;
    private String name;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
