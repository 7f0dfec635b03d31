/*
 * Response bean carrying an exercise id, the id of its lesson, a full title and an image URL,
 * exposed through plain getters and setters.
 */
package com.brisaria.base.response;

public class ExerciseResponse {
	/**
	 * Primitive longs, so an unset id reads as 0 rather than null.
	 */
	private long exerciseId;
	private long lessonId;
	private String fullTitle;
	private String imageUrl;

	public long getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(long exerciseId) {
		this.exerciseId = exerciseId;
	}

	public long getLessonId() {
		return lessonId;
	}

	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}

	public String getFullTitle() {
		return fullTitle;
	}

	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
