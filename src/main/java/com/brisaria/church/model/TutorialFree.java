package com.brisaria.church.model;

/**
 * A free tutorial; it carries the same data as {@link VideoFree}.
 */
public class TutorialFree extends VideoFree {
}
