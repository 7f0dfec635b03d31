/*
 * Describes a tutorial for listing: its id, name, TutorialType, the Gender it is meant for and the
 * path of its cover image. All of these are plain get/set properties.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.TutorialType;

/**
 * A tutorial (course) for one gender.
 */
public class Tutorial {
    private long id;
    private String name;
    private TutorialType type;
    /**
     * Typed Gender, whereas Student keeps SexType. Student.setSex(Gender) maps between the two by
     * constant name.
     */
    private Gender sexType;
    private String coverImgPath;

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

    public TutorialType getType() {
        return type;
    }

    public void setType(TutorialType type) {
        this.type = type;
    }

    public Gender getSexType() {
        return sexType;
    }

    public void setSexType(Gender sexType) {
        this.sexType = sexType;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }
}
