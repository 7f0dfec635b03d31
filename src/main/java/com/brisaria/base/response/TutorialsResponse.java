/*
 * Holds two lists of string-keyed maps, gezhemengs and tutorialVips, leaving each entry's keys and
 * value types untyped.
 */
package com.brisaria.base.response;

import java.util.List;
import java.util.Map;

public class TutorialsResponse {
	/**
	 * Fields are public as well as having accessors, so code may read or replace them without the
	 * setters.
	 */
	public List<Map<String, Object>> gezhemengs;
	public List<Map<String, Object>> tutorialVips;

	public List<Map<String, Object>> getGezhemengs() {
		return gezhemengs;
	}

	public void setGezhemengs(List<Map<String, Object>> gezhemengs) {
		this.gezhemengs = gezhemengs;
	}

	public List<Map<String, Object>> getTutorialVips() {
		return tutorialVips;
	}

	public void setTutorialVips(List<Map<String, Object>> tutorialVips) {
		this.tutorialVips = tutorialVips;
	}
}
