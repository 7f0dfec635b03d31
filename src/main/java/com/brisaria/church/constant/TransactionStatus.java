/*
 * Seven transaction states, with ordinals 0 to 6 in declaration order.
 */
package com.brisaria.church.constant;

public enum TransactionStatus {
    待支付,已支付待确认,已到账,正在退款,已退款,错误,删除;
}
