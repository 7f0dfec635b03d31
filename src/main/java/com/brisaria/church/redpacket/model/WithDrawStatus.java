/*
 * Lists the three states a withdrawal record can hold; valueOf needs these exact names.
 */
package com.brisaria.church.redpacket.model;

public enum WithDrawStatus {
	转账中, 已到账, 转账出错
}
