/*
 * Mutable record that pairs a RedPacket with an id, an int income, an int num and a long end time.
 * The setters store values exactly as given, so any range rules must be kept by whoever fills it.
 */
package com.brisaria.church.redpacket.model;

public class RedPacketIncome {

	private long id;
	private RedPacket redPacket;
	private int income;
	private int num;
	private long endTime;

	public long getEndTime() {
		return endTime;
	}
	public long getId() {
		return id;
	}
	
	public int getIncome() {
		return income;
	}
	public int getNum() {
		return num;
	}
	
	public RedPacket getRedPacket() {
		return redPacket;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIncome(int income) {
		this.income = income;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
	}
	
}
