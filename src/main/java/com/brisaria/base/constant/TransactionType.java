/*
 * Two transaction kinds, 线下支付 and 在线支付, with ordinals 0 and 1.
 */
package com.brisaria.base.constant;

public enum TransactionType {
    线下支付,
    在线支付;
}
