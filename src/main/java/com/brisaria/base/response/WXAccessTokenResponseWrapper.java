/*
 * Result bean combining success and register flags with a WXAccessTokenResponse and a Student, all
 * set separately by callers with no checks linking them.
 */
package com.brisaria.base.response;

import com.brisaria.church.response.WXAccessTokenResponse;

import com.brisaria.church.model.Student;

public class WXAccessTokenResponseWrapper {
	/**
	 * Both flags default to false, so a wrapper whose flags are never set reads as unsuccessful
	 * and not registered.
	 */
	private boolean success;
	private boolean register;
	private WXAccessTokenResponse wxAccessTokenResponse;
	private Student student;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public WXAccessTokenResponse getWxAccessTokenResponse() {
		return wxAccessTokenResponse;
	}

	public void setWxAccessTokenResponse(WXAccessTokenResponse wxAccessTokenResponse) {
		this.wxAccessTokenResponse = wxAccessTokenResponse;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}
}
