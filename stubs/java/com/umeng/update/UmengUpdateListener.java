/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves.
 * Receives the outcome of an update check: 0 update found, 1 none, 2 no wifi, 3 time out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
