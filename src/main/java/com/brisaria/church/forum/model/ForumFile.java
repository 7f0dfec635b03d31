package com.brisaria.church.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisaria.church.constant.FileType;

/**
 * One attached file of a forum post (voice or image) as the server lists it: id, type, path and,
 * for voice, its duration in milliseconds. left and isPlaying are kept on the client only, for the
 * voice views (which side's idle icon to restore, and whether this file is playing now).
 */
public class ForumFile implements Parcelable {

    private long id;
    private FileType fileTp;
    private String path;
    private int duration;
    private boolean left;
    private boolean isPlaying;

    public ForumFile() {
    }

    protected ForumFile(Parcel in) {
        id = in.readLong();
        String tp = in.readString();
        fileTp = tp == null ? null : FileType.valueOf(tp);
        path = in.readString();
        duration = in.readInt();
        left = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
    }

    public static final Creator<ForumFile> CREATOR = new Creator<ForumFile>() {
        @Override
        public ForumFile createFromParcel(Parcel in) {
            return new ForumFile(in);
        }

        @Override
        public ForumFile[] newArray(int size) {
            return new ForumFile[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public FileType getFileTp() {
        return fileTp;
    }

    public void setFileTp(FileType fileTp) {
        this.fileTp = fileTp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fileTp == null ? null : fileTp.name());
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeByte((byte) (left ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }
}
