package com.brisaria.church.constant;

/**
 * Same constants as CouponCategory, but a separate, incompatible type.
 */
public enum OfflineLessonType {
	//大课
	大课,
	//小课
	小课;
}
