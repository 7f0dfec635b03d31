package com.brisaria.church.redpacket.model;

/**
 * A red packet, known to the student by its code.
 */
public class RedPacket {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
