/*
 * Holds a list of QuoteVo in rate; the list reference is stored and returned as given, null until
 * set.
 */
package com.telronia.nuovoutils.vo;

import java.util.List;

public class ResourceVo {

	private List<QuoteVo> rate;

	public List<QuoteVo> getRate() {
		return rate;
	}

	public void setRate(List<QuoteVo> rate) {
		this.rate = rate;
	}

}
