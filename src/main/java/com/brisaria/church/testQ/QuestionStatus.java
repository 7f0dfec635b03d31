package com.brisaria.church.testQ;

public enum QuestionStatus {
    normal,//普通题目
    hots, // 热门
    recommend // 推荐
}
