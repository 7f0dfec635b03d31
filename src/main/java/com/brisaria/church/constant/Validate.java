package com.brisaria.church.constant;

// 验证登陆状态，购买状态
public enum Validate {
	// 不验证,验证登陆,验证购买
	不验证, 验证登陆, 验证购买;
}
