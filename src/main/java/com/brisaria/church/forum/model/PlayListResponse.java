/*
 * Pairs a play list with the tag it is filed under and a recommendation count, each held in a
 * plain field with a getter and setter.
 */
package com.brisaria.church.forum.model;

import com.brisaria.church.model.PlayList;

/**
 * 推荐课程返回类
 */
public class PlayListResponse {

    private Tag tag;
    private PlayList playList;
    /**
     * As a primitive, this reads 0 until it is set.
     */
    private int recommendCount;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public PlayList getPlayList() {
        return playList;
    }

    public void setPlayList(PlayList playList) {
        this.playList = playList;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }
}
