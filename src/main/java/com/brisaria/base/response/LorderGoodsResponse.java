/*
 * Groups LOrder objects into unfinished and finished lists, stored and returned as the same list
 * references with no sorting or copying.
 */
package com.brisaria.base.response;

import com.brisaria.church.model.LOrder;

import java.util.List;

public class LorderGoodsResponse {
	List<LOrder> unFinished;

	public List<LOrder> getUnFinished() {
		return unFinished;
	}

	public void setUnFinished(List<LOrder> unFinished) {
		this.unFinished = unFinished;
	}

	public List<LOrder> getFinished() {
		return finished;
	}

	public void setFinished(List<LOrder> finished) {
		this.finished = finished;
	}

	List<LOrder> finished;
}
