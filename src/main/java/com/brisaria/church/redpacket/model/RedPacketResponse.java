/*
 * Pairs a success flag with one RedPacket and a nickname string; each stays false or null until
 * set, and the accessors do no checks.
 */
package com.brisaria.church.redpacket.model;

public class RedPacketResponse {
	private boolean success;
	private RedPacket redPacket;
	private String nickName;
	
	public String getNickName() {
		return nickName;
	}
	public RedPacket getRedPacket() {
		return redPacket;
	}
	public boolean isSuccess() {
		return success;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	
}
