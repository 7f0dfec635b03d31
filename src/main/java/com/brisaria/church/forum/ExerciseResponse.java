/*
 * Plain data holder returned by the exercise lookup in ForumInterface. It pairs an exercise id
 * with its lesson id, full title and image URL.
 */
package com.brisaria.church.forum;

public class ExerciseResponse {
    /**
     * The ids are primitive longs, so an id missing from the JSON reads as 0.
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
