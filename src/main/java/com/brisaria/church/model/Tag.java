package com.brisaria.church.model;

/**
 * A tag of the app (song style, etc.).
 */
public class Tag {
    private long id;
    private String name;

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
}
