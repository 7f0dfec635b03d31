/*
 * Lists the two withdrawal channels a payout can use.
 */
package com.brisaria.church.constant;

public enum WithDrawType {
	//支付宝,微信
	支付宝,微信;
}
