/*
 * Holds the group coupon counts for one group class, identified by banJiName and banJiId. It keeps
 * three counts: bought, used and remaining. Each count is stored on its own and is set through its
 * own setter.
 */
package com.brisaria.church.calendar.model;

public class GroupCoupon {
    // 团课班级名称
    private String banJiName;
    // 团课班级ID
    private long banJiId;
    // 团课已购买数
    private int groupCouponBoughtSum;
    // 团课已使用数
    private int groupCouponUsedSum;
    // 团课剩余数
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

    public int getGroupCouponRemainSum() {
        return groupCouponRemainSum;
    }

    public void setGroupCouponRemainSum(int groupCouponRemainSum) {
        this.groupCouponRemainSum = groupCouponRemainSum;
    }
}
