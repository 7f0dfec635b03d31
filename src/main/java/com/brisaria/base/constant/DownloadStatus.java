/*
 * Five download states as constants, with ordinals 0 to 4 in declared order.
 */
package com.brisaria.base.constant;

public enum DownloadStatus {
    等待,
    暂停,
    下载中,
    完成,
    异常
}
