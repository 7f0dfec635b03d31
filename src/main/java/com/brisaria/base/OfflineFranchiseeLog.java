/*
 * Pairs a franchisee with the time it was last updated, plus a fixed expiry period.
 */
package com.brisaria.base;

import com.brisaria.church.response.OfflineFranchisee;

import java.util.Date;

public class OfflineFranchiseeLog {
    private OfflineFranchisee franchisee;
    private Date updateTime;

    public OfflineFranchisee getFranchisee() {
        return franchisee;
    }

    public void setFranchisee(OfflineFranchisee franchisee) {
        this.franchisee = franchisee;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public int getExpire() {
        return 60 * 60 * 1000;
    }
}
