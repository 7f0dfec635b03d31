package com.brisaria.church.model;

/**
 * The duration sold by a Goods, e.g. 一年.
 */
public class TutorialDuration {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
