/*
 * Review outcomes for submitted work, with 未批改 for work not yet reviewed.
 */
package com.brisaria.church.constant;

public enum ReviewResult {
    优秀, 通过, 未通过, 未批改,
}
