/*
 * Wraps a list of VideoFree entries in a freeTutorials field, stored and returned as the same list
 * reference.
 */
package com.brisaria.base.response;

import com.brisaria.base.model.VideoFree;

import java.util.List;

public class VideoFreeResponse{
	private List<VideoFree> freeTutorials;

	public List<VideoFree> getFreeTutorials() {
		return freeTutorials;
	}

	public void setFreeTutorials(List<VideoFree> freeTutorials) {
		this.freeTutorials = freeTutorials;
	}
}
