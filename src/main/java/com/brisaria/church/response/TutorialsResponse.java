/*
 * Carries two lists of loosely typed maps as public fields. Lombok also generates getters and
 * setters for them.
 */
package com.brisaria.church.response;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class TutorialsResponse {

    public List<Map<String, Object>> gezhemengs;

    public List<Map<String, Object>> tutorialVips;

}
