/*
 * Holds a quiz list response split into three groups: hot, normal and recommended. The groups
 * match the QuestionStatus constant names. Each list is set through its setter and stays null
 * until then.
 */
package com.brisaria.church.testQ;

import java.util.List;

public class TestQuestionResponse {
    private List<TestQuestionModel> hots;
    private List<TestQuestionModel> normal;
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
