/*
 * Plain data holder with a count, a list of TagRich values and a pinyin string, each read and
 * written through a getter and setter pair; nothing links count to the list's size.
 */
package com.brisaria.church.playlist;

import com.brisaria.church.model.TagRich;

import java.util.List;

public class TagItem {
    private int count;
    private List<TagRich> tagRiches;
    private String pinyin;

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
