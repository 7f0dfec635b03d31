/*
 * Bundles a success flag, an int sum and a list of RedPacketIncome records. The list reference is
 * stored and returned as is, and stays null until setRedPacketIncomes runs.
 */
package com.brisaria.church.redpacket.model;

import java.util.List;

public class RedPacketIncomeResponse {
	
	private boolean success;
	private int sum;
	private List<RedPacketIncome> redPacketIncomes;
	
	public List<RedPacketIncome> getRedPacketIncomes() {
		return redPacketIncomes;
	}
	public int getSum() {
		return sum;
	}

	public boolean isSuccess() {
		return success;
	}
	public void setRedPacketIncomes(List<RedPacketIncome> redPacketIncomes) {
		this.redPacketIncomes = redPacketIncomes;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}


}
