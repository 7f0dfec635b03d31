/*
 * Lists three transfer status values, each named in Chinese.
 */
package com.brisaria.church;

public enum TransferStatus {
    转账中, 已到账, 转账出错
}
