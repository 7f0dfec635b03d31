package com.brisaria.base.model;

/**
 * 推荐课程返回类
 */
public class ForumPlayListResponse {

    private Tag tag;
    private ForumPlayList playList;
    /**
     * A primitive, so it reads 0 when never set, while tag and playList stay null instead.
     */
    private int recommendCount;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public ForumPlayList getPlayList() {
        return playList;
    }

    public void setPlayList(ForumPlayList playList) {
        this.playList = playList;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }
}
