/*
 * Wraps one ResourceVo in results; getResults returns null until setResults is called.
 */
package com.telronia.nuovoutils.vo;

public class ParentResourceVo {

	private ResourceVo results;

	public ResourceVo getResults() {
		return results;
	}

	public void setResults(ResourceVo results) {
		this.results = results;
	}

}
