/*
 * Wraps one list of VideoFree items and exposes it through Lombok-generated getters and setters.
 */
package com.brisaria.church.response;

import com.brisaria.church.model.VideoFree;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VideoFreeResponse {
    private List<VideoFree> freeTutorials;
}
