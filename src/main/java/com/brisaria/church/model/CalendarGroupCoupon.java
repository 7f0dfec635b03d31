/*
 * Holds coupon counts for one class: its id and name plus bought, used and remaining totals. The
 * three counts are stored independently.
 */
package com.brisaria.church.model;

public class CalendarGroupCoupon {

	//班级名字
	private String banJiName;
	
	//班级id
	private long banJiId;
	
	// 团体课已购数量
	private int groupCouponBoughtSum;

	// 团体课已用数量
	private int groupCouponUsedSum;

	// 团体课剩余数量
	private int groupCouponRemainSum;

	public String getBanJiName() {
		return banJiName;
	}

	public void setBanJiName(String banJiName) {
		this.banJiName = banJiName;
	}

	public long getBanJiId() {
		return banJiId;
	}

	public void setBanJiId(long banJiId) {
		this.banJiId = banJiId;
	}

	public int getGroupCouponBoughtSum() {
		return groupCouponBoughtSum;
	}

	public void setGroupCouponBoughtSum(int groupCouponBoughtSum) {
		this.groupCouponBoughtSum = groupCouponBoughtSum;
	}

	public int getGroupCouponUsedSum() {
		return groupCouponUsedSum;
	}

	public void setGroupCouponUsedSum(int groupCouponUsedSum) {
		this.groupCouponUsedSum = groupCouponUsedSum;
	}

	/**
	 * Returned as stored; the object never derives this from bought minus used, so whoever fills
	 * the object keeps the three totals consistent.
	 */
	public int getGroupCouponRemainSum() {
		return groupCouponRemainSum;
	}

	/**
	 * Setting this does not update the bought or used count, and the reverse is also true.
	 */
	public void setGroupCouponRemainSum(int groupCouponRemainSum) {
		this.groupCouponRemainSum = groupCouponRemainSum;
	}

	
}
