package com.brisaria.church.forum.model;

/**
 * The tag a recommended playlist is filed under.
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
