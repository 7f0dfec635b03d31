package com.brisaria.church.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisaria.church.forum.MemberStatus;

/**
 * A student as the forum shows and sends it: id, name, photo, city and member status. sexType
 * holds 男 or 女 (a Gender constant name). A dynamic (DynamicListResp) carries it in a Parcel.
 */
public class ForumStudent implements Parcelable {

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

    ForumStudent(Parcel in) {
        id = in.readLong();
        name = in.readString();
        imageUrl = in.readString();
        address = in.readString();
        int statusOrdinal = in.readInt();
        status = statusOrdinal < 0 ? null : MemberStatus.values()[statusOrdinal];
        sexType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(address);
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(sexType);
    }

    public static final Parcelable.Creator<ForumStudent> CREATOR = new Parcelable.Creator<ForumStudent>() {
        public ForumStudent createFromParcel(Parcel in) {
            return new ForumStudent(in);
        }

        public ForumStudent[] newArray(int size) {
            return new ForumStudent[size];
        }
    };
}
