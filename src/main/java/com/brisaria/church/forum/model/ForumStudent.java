package com.brisaria.church.forum.model;

import com.brisaria.church.forum.MemberStatus;

/**
 * A student as the forum shows and sends it: id, name, photo, city and member status. sexType
 * holds 男 or 女 (a Gender constant name).
 */
public class ForumStudent {

    private long id;
    private String name;
    private String imageUrl;
    private String address;
    private MemberStatus status;
    private String sexType;

    public ForumStudent() {
    }

    public ForumStudent(long id, String name, String imageUrl, String address, MemberStatus status) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.address = address;
        this.status = status;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MemberStatus getStatus() {
        return status;
    }

    public void setStatus(MemberStatus status) {
        this.status = status;
    }

    public String getSexType() {
        return sexType;
    }

    public void setSexType(String sexType) {
        this.sexType = sexType;
    }
}
