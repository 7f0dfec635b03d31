package com.brisaria.church.redpacket.model;

/**
 * The payee details for red-packet withdrawals: payee name, Alipay account and mobile number.
 */
public class StudentAccount {
	private String name;
	private String account;
	private String mobileNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
}
