/*
 * Carries a success flag, two int counts (monthNum and totalNum) and a list of SimpleUseRedPacket
 * entries; nothing here ties the list size to either count.
 */
package com.brisaria.church.redpacket.model;

import java.util.List;

public class UseRedPacketResponse {
	private boolean success;
	private int monthNum;
	private int totalNum;
	private List<SimpleUseRedPacket> simpleUseRedPackets;

	public int getMonthNum() {
		return monthNum;
	}

	public int getTotalNum() {
		return totalNum;
	}
	
	/**
	 * Returns the stored list itself, or null before setUseRedPackets runs.
	 */
	public List<SimpleUseRedPacket> getUseRedPackets() {
		return simpleUseRedPackets;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setMonthNum(int monthNum) {
		this.monthNum = monthNum;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setUseRedPackets(List<SimpleUseRedPacket> simpleUseRedPackets) {
		this.simpleUseRedPackets = simpleUseRedPackets;
	}
}
