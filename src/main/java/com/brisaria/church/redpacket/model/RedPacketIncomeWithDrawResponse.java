/*
 * Carries a success flag, a float remain value and a list of RedPacketIncomeWithDraw records. The
 * fields start as false, 0 and null, and the list setter keeps the caller's reference rather than
 * a copy.
 */
package com.brisaria.church.redpacket.model;

import java.util.List;

public class RedPacketIncomeWithDrawResponse {

	private boolean success;
	private float remain;
	private List<RedPacketIncomeWithDraw> redPacketIncomeWithDraws;

	public List<RedPacketIncomeWithDraw> getRedPacketIncomeWithDraws() {
		return redPacketIncomeWithDraws;
	}

	public float getRemain() {
		return remain;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setRedPacketIncomeWithDraws(List<RedPacketIncomeWithDraw> redPacketIncomeWithDraws) {
		this.redPacketIncomeWithDraws = redPacketIncomeWithDraws;
	}
	public void setRemain(float remain) {
		this.remain = remain;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
