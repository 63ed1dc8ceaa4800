/*
 * Holds one currency entry as plain state: a country code and flag fixed at construction, plus a
 * price, currency name and native symbol that setters can replace later.
 */
package com.telronia.nuovoutils.vo;

public class CurrConvSpinnerData {
	/**
	 * Fields have package access, so other classes in this package can change even the code and
	 * flag, which have no setters.
	 */
	String countryCode;
	String countryFlag;
	float price;
	String currencyName;
	String nativeSymbol;

	public CurrConvSpinnerData(String countryCode, String countryFlag, float price, String currencyName, String nativeSymbol) {
		this.countryCode = countryCode;
		this.countryFlag = countryFlag;
		this.price = price;
		this.currencyName = currencyName;
		this.nativeSymbol = nativeSymbol;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	public String getCountryFlag() {
		return this.countryFlag;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCurrencyName() {
		return this.currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getNativeSymbol() {
		return this.nativeSymbol;
	}

	public void setNativeSymbol(String nativeSymbol) {
		this.nativeSymbol = nativeSymbol;
	}

}
