/*
 * Describes one past withdrawal: when it happened, its amount and its WithDrawStatus. The amount
 * is kept as a String, unlike the float in PCenterWithDrawModel, so it is stored as given with no
 * numeric check. The time is a raw long with no unit fixed here.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.WithDrawStatus;

public class PCenterWithDrawHistoryModel {
    private long withDrawTime;
    private String withDrawAmount;
    private WithDrawStatus withDrawStatus;

    public long getWithDrawTime() {
        return withDrawTime;
    }

    public void setWithDrawTime(long withDrawTime) {
        this.withDrawTime = withDrawTime;
    }

    public String getWithDrawAmount() {
        return withDrawAmount;
    }

    public void setWithDrawAmount(String withDrawAmount) {
        this.withDrawAmount = withDrawAmount;
    }

    public WithDrawStatus getWithDrawStatus() {
        return withDrawStatus;
    }

    public void setWithDrawStatus(WithDrawStatus withDrawStatus) {
        this.withDrawStatus = withDrawStatus;
    }
}
