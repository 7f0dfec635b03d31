/*
 * Wraps a single free tutorial in one field, with Lombok-generated getter and setter.
 */
package com.brisaria.church.response;

import com.brisaria.church.model.VideoFree;

import lombok.Getter;
import lombok.Setter;

/**
 * A single free tutorial.
 */
@Setter
@Getter
public class VideoFreeItemResponse {
    private VideoFree freeTutorial;
}
