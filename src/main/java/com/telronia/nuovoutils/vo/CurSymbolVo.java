package com.telronia.nuovoutils.vo;

/**
 * One currency of the asset currsymbol.txt: its code, name, country, native symbol and the name
 * of its flag drawable.
 */
public class CurSymbolVo {

	private String code;
	private String name;
	private String country;
	private String symbol_native;
	private String flag;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public String getSymbolNative() {
		return symbol_native;
	}

	public String getFlag() {
		return flag;
	}

}
