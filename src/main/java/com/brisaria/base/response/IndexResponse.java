/*
 * Response bean of three counts, for lessons, free tutorial categories and free tutorials, each a
 * primitive int that reads 0 when unset.
 */
package com.brisaria.base.response;

public class IndexResponse {
	private int lessonNum;
	private int freeTutorialCategoryNum;
	private int freeTutorialNum;

	public int getLessonNum() {
		return lessonNum;
	}

	public void setLessonNum(int lessonNum) {
		this.lessonNum = lessonNum;
	}

	public int getFreeTutorialCategoryNum() {
		return freeTutorialCategoryNum;
	}

	public void setFreeTutorialCategoryNum(int freeTutorialCategoryNum) {
		this.freeTutorialCategoryNum = freeTutorialCategoryNum;
	}

	public int getFreeTutorialNum() {
		return freeTutorialNum;
	}

	public void setFreeTutorialNum(int freeTutorialNum) {
		this.freeTutorialNum = freeTutorialNum;
	}
}
