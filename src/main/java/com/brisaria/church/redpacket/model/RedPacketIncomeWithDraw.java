/*
 * Mutable record of one withdrawal: an id, completion and withdraw times as longs, a float amount,
 * a WithDrawStatus and an error message. Status and errMsg start null and the times start at zero
 * until set; the accessors only read and write fields.
 */
package com.brisaria.church.redpacket.model;

public class RedPacketIncomeWithDraw {
	
	private long id;
	private long completeTime;
	private long withDrawTime;
	private float amount;
	private WithDrawStatus status;
	/**
	 * Kept beside status, but nothing here ties a message to any particular status value.
	 */
	private String errMsg ;
	
	public float getAmont() {
		return amount;
	}
	public long getCompleteTime() {
		return completeTime;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public long getId() {
		return id;
	}
	public WithDrawStatus getStatus() {
		return status;
	}
	
	public long getWithDrawTime() {
		return withDrawTime;
	}

	public void setAmont(float amount) {
		this.amount = amount;
	}
	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public void setId(long id) {
		this.id = id;
	}

	public void setStatus(WithDrawStatus status) {
		this.status = status;
	}

	public void setWithDrawTime(long withDrawTime) {
		this.withDrawTime = withDrawTime;
	}
}
