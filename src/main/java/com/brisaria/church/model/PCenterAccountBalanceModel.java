/*
 * Carries one student's money figures: a student id, the total income and the remaining balance,
 * both as doubles. The getters and setters read and write the fields directly, with no checks, so
 * negative or zero values are kept as given.
 */
package com.brisaria.church.model;

public class PCenterAccountBalanceModel {
	private long studentId;
	private double totalIncome;
	private double remainingBalance;

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public double getRemainingBalance() {
		return remainingBalance;
	}

	public void setRemainingBalance(double remainingBalance) {
		this.remainingBalance = remainingBalance;
	}
}
