package com.brisaria.church.testQ;

/**
 * One music-theory quiz of the quiz list. questionStatus is not sent by the server; the list
 * it came in (hots / recommend / normal) sets it.
 */
public class TestQuestionModel {
    private long id;
    private String name;
    private String appImg;
    private int participated;
    /** 0 not started, 1 reached level diffculty, 2 finished */
    private int status;
    private int diffculty;
    private QuestionStatus questionStatus;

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

    public String getAppImg() {
        return appImg;
    }

    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }

    public int getParticipated() {
        return participated;
    }

    public void setParticipated(int participated) {
        this.participated = participated;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDiffculty() {
        return diffculty;
    }

    public void setDiffculty(int diffculty) {
        this.diffculty = diffculty;
    }

    public QuestionStatus getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(QuestionStatus questionStatus) {
        this.questionStatus = questionStatus;
    }
}
