/*
 * Lists the two learning states a practice entry can have.
 */
package com.brisaria.church.constant;

public enum DynamicLearnStatus {
	尝试了, 完成
}
