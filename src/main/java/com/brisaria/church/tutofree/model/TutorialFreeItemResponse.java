/*
 * A mutable holder with one getter and setter per field. The setters keep the reference they are
 * given, so a caller that later changes a list it passed in also changes what the getters return.
 */
package com.brisaria.church.tutofree.model;

import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Video;

import java.util.List;

/**
 * Detail of one free tutorial: demo/accompaniment audios, practice points, effect text,
 * ad image path and the explanation video.
 */
public class TutorialFreeItemResponse {
    /**
     * Null until set, as is every other field, so callers must check before iterating.
     */
    private List<Audio> audios;
    private List<String> points;
    private String effect;
    private String adUrl;
    private Video video;

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public List<String> getPoints() {
        return points;
    }

    public void setPoints(List<String> points) {
        this.points = points;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
