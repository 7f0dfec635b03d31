/*
 * Holds one offline franchisee together with the time it was recorded, and reports a fixed
 * lifetime for that record.
 */
package com.brisaria.base.model;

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
     * Always returns 3600000 ms, which is one hour (60 × 60 × 1000). The value is a constant, not
     * stored per instance.
     */
    public int getExpire() {
        return 3600000; // 缓存有效期（毫秒）
    }
}
