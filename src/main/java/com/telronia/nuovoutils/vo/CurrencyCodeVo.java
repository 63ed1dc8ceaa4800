/*
 * Wraps a single CurSymbolVo, reached through getCurrCode and setCurrCode, which is null until
 * set.
 */
package com.telronia.nuovoutils.vo;

public class CurrencyCodeVo {
	
	private CurSymbolVo currency_code;

	public CurSymbolVo getCurrCode() {
		return currency_code;
	}

	public void setCurrCode(CurSymbolVo currency_code) {
		this.currency_code = currency_code;
	}
	
	
}
