/*
 * Groups tags under one pinyin key: the key, a count and a list of TagRich entries. The count is
 * set separately from the list, so nothing in this class keeps the two in step, and the list is
 * null until it is set.
 */
package com.brisaria.church.model;

import com.brisaria.church.model.TagRich;

import java.util.List;

public class TagItem {
    private String pinyin;
    private int count;
    private List<TagRich> tagRiches;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TagRich> getTagRiches() {
        return tagRiches;
    }

    public void setTagRiches(List<TagRich> tagRiches) {
        this.tagRiches = tagRiches;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
