package com.fenvovio.keyikeyi.obj.apiobj;

/**
 * One search keyword (hot, history or suggestion).
 */
public class APIKeyword {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	@Override
	public String toString() {
		return keyword;
	}
}
