package com.brisaria.base.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One official recommendation: a card with image, title and description that opens a web page.
 */
@Getter
@Setter
public class OfficeRecommendation {
    private Long id;
    private String title;
    private String description;
    private String imagePath;
    private String url;
}
