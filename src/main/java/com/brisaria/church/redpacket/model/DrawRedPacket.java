package com.brisaria.church.redpacket.model;

/**
 * A red-packet code the student has received, with the nickname of the student who sent it.
 */
public class DrawRedPacket {
	private String code;
	private String nickName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
