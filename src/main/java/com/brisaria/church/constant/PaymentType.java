/*
 * Two ways of paying an order: 线下支付 and 在线支付.
 */
package com.brisaria.church.constant;

public enum PaymentType {
    线下支付, 在线支付,
}
