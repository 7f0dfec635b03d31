package com.brisaria.church.constant;

// 提现状态
public enum WithDrawStatus {
	//转账中,已到账,转账出错
	转账中,已到账,转账出错;
}
