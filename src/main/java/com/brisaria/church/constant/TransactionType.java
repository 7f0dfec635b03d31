/*
 * Two transaction type constants, 线下支付 and 在线支付, with ordinals 0 and 1.
 */
package com.brisaria.church.constant;

public enum TransactionType
{
    线下支付,
    在线支付;
}
