package com.brisaria.church.constant;

//课券类型，大课或小课
public enum CouponCategory {
	//大课
	大课,
	//小课
	小课;
}
