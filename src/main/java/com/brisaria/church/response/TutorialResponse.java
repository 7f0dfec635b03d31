package com.brisaria.church.response;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * One tutorial's chapters; each entry is an untyped map.
 */
@Setter
@Getter
public class TutorialResponse {
    private List<Map<String, Object>> chapters;
}
