package com.brisaria.church.model;

/**
 * A tag with its play list count and the pinyin initial it is grouped under.
 */
public class TagRich {
    private Tag tag;
    private int count;
    private String pinyin;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
