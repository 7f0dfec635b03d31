package com.brisaria.church.constant;

/**
 * all[全部] studentOwn[学生自己的] studentParticipate[学生参与的] studentCollected[学生收藏的]
 * corrected[已批改]
 */
public enum DynamicFilterType {
	/**
	 * The order sets ordinal(), so add new constants only at the end.
	 */
	all, studentOwn, studentParticipate, studentCollected, corrected
}
