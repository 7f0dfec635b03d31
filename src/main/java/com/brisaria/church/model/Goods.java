/*
 * Holds one item for sale: an id, an integer price, a Gender and a TutorialDuration, each set
 * through its own setter with no checks.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.Gender;

/**
 * Goods (a tutorial membership) for sale: price in yuan for one duration.
 */
public class Goods {
    private long id;
    /**
     * An int, so prices have no fractional part and read 0 when never set.
     */
    private int presentPrice;
    /**
     * sexType and tutorialDuration stay null until set.
     */
    private Gender sexType;
    private TutorialDuration tutorialDuration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(int presentPrice) {
        this.presentPrice = presentPrice;
    }

    public Gender getSexType() {
        return sexType;
    }

    public void setSexType(Gender sexType) {
        this.sexType = sexType;
    }

    public TutorialDuration getTutorialDuration() {
        return tutorialDuration;
    }

    public void setTutorialDuration(TutorialDuration tutorialDuration) {
        this.tutorialDuration = tutorialDuration;
    }
}
