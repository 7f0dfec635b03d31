/*
 * Holds an OfflineFranchisee together with the time it was stored, plus a fixed expiry length.
 */
package com.brisaria.church;

import com.brisaria.church.response.OfflineFranchisee;

import java.util.Date;

public class OfflineFranchiseeLog {
  private OfflineFranchisee franchisee;
  private Date updateTime;

  /**
   * 1000 × 60 × 60 = 3,600,000 ms, one hour; it fits easily in an int.
   */
  public int getExpire(){
    return 1000*60*60;
  }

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
}
