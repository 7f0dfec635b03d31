package com.brisaria.church.constant;

/**
 * 学习的动态类型
 */
public enum DynamicTutorialType {
	// 练习
	exercise,
	// 作业
	assignment,
	// 实战
	trainingPlan
}
