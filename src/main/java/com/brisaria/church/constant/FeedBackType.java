package com.brisaria.church.constant;

// 反馈类型
public enum FeedBackType {
	// 满意,一般,不满意,缺勤
	满意, 一般, 不满意, 缺勤;
}
