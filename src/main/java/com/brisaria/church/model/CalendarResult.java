/*
 * Reports whether a calendar operation succeeded and, if not, an error message.
 */
package com.brisaria.church.model;

public class CalendarResult {

	// 是否成功
	private boolean done;

	// 如果出错就返回errorMsg
	private String errorMsg;

	/**
	 * Defaults to false when the field is never set.
	 */
	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}


}
