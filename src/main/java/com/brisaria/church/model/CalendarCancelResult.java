/*
 * Holds the reply to a calendar cancel request: an int option and a nested CalendarResult that
 * reports success or an error message.
 */
package com.brisaria.church.model;

public class CalendarCancelResult {
	
	private int teachingOption;

	/**
	 * May be null if the response did not include a body.
	 */
	private CalendarResult responseMsgBody;

	public int getTeachingOption() {
		return teachingOption;
	}

	public void setTeachingOption(int teachingOption) {
		this.teachingOption = teachingOption;
	}

	public CalendarResult getResponseMsgBody() {
		return responseMsgBody;
	}

	public void setResponseMsgBody(CalendarResult responseMsgBody) {
		this.responseMsgBody = responseMsgBody;
	}
	
}
