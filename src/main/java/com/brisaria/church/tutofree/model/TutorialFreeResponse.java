package com.brisaria.church.tutofree.model;

/**
 * One card of the free tutorial list: id, title, practice count and whether it is still locked.
 */
public class TutorialFreeResponse {
    private long id;
    private String title;
    private int count;
    private boolean locked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
