/*
 * Small holder of a nickname and a long use time, both set and read through plain accessors.
 */
package com.brisaria.church.redpacket.model;

public class SimpleUseRedPacket {
	private String nickName;
	private long useTime;
	public String getNickName() {
		return nickName;
	}
	
	public long getUseTime() {
		return useTime;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}
}
