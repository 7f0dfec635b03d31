package com.brisaria.church.constant;

// 问题的状态
public enum QuestionStatus {
	// 新问题
	normal,
	// 最热问题
	hots,
	// 精选问题
	recommend;
}
