package com.telronia.nuovoutils.vo;

/**
 * One entry of the rate service's answer; the field names are the keys of its JSON. id is the
 * pair, such as "USDKRW", and Rate the units of the second currency per unit of the first.
 */
public class QuoteVo {

	private String id;
	private String Name;
	private String Rate;
	private String Date;
	private String Time;
	private String Ask;
	private String Bid;

	public String getId() {
		return id;
	}

	public String getRate() {
		return Rate;
	}

}
