/*
 * Bundles a team listing with its profit figures: the team size, a profit per transaction, four
 * more profit values held as floats, and the list of PCenterFCodeTeamModel members. Nothing ties
 * teamSize to the length of that list, because each is set on its own. A caller that needs the
 * number of listed members should count the list.
 */
package com.brisaria.church.model;

import java.util.List;

public class PCenterFCodeTeamResponse {
	private int teamSize;
	private float profitPerTransaction;
	private float profitMin;
	private float profitFiveHundred;
	private float profitOneThousand;
	private float profitMax;
	private List<PCenterFCodeTeamModel> fCodeTeam;

	public int getTeamSize() {
		return teamSize;
	}

	public void setTeamSize(int teamSize) {
		this.teamSize = teamSize;
	}

	public float getProfitPerTransaction() {
		return profitPerTransaction;
	}

	public void setProfitPerTransaction(float profitPerTransaction) {
		this.profitPerTransaction = profitPerTransaction;
	}

	public float getProfitMin() {
		return profitMin;
	}

	public void setProfitMin(float profitMin) {
		this.profitMin = profitMin;
	}

	public float getProfitFiveHundred() {
		return profitFiveHundred;
	}

	public void setProfitFiveHundred(float profitFiveHundred) {
		this.profitFiveHundred = profitFiveHundred;
	}

	public float getProfitOneThousand() {
		return profitOneThousand;
	}

	public void setProfitOneThousand(float profitOneThousand) {
		this.profitOneThousand = profitOneThousand;
	}

	public float getProfitMax() {
		return profitMax;
	}

	public void setProfitMax(float profitMax) {
		this.profitMax = profitMax;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it reach this response. It
	 * is null if the list was never set.
	 */
	public List<PCenterFCodeTeamModel> getfCodeTeam() {
		return fCodeTeam;
	}

	public void setfCodeTeam(List<PCenterFCodeTeamModel> fCodeTeam) {
		this.fCodeTeam = fCodeTeam;
	}
}
