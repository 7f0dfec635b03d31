package com.brisaria.church.forum;

/**
 * Told when a page opened from the topic detail (a teacher's or a student's topic list) is
 * destroyed, so the detail can rejoin its topic room.
 */
public interface DoneCallback {
    void onDone();
}
