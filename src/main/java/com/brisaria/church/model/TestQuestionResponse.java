/*
 * Carries three separate lists of TestQuestionModel items, named normal, hots and recommend. Each
 * list is set and read on its own, the getters return the stored reference, and any list that was
 * never set is null.
 */
package com.brisaria.church.model;

import java.util.List;

public class TestQuestionResponse {
    //问题分类，普通，热门，推荐


    private List<TestQuestionModel> normal;
    private List<TestQuestionModel> hots;
    private List<TestQuestionModel> recommend;

    public List<TestQuestionModel> getNormal() {
        return normal;
    }

    public void setNormal(List<TestQuestionModel> normal) {
        this.normal = normal;
    }

    public List<TestQuestionModel> getHots() {
        return hots;
    }

    public void setHots(List<TestQuestionModel> hots) {
        this.hots = hots;
    }

    public List<TestQuestionModel> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<TestQuestionModel> recommend) {
        this.recommend = recommend;
    }
}
