package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.List;

/**
 * The banks the server knows: each with its code (id, as BankUtils maps it), name and logo url.
 */
public class APIBankList extends APIRequestResultBase {

	public static class BankInfo {
		private int id;
		private String bank_name;
		private String url;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getBank_name() {
			return bank_name;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	private List<BankInfo> data;

	/** Returns null on malformed input. */
	public static APIBankList parse(String content) {
		APIBankList ret = null;
		try {
			ret = new Gson().fromJson(content, APIBankList.class);
		} catch (Exception e) {
		}
		return ret;
	}

	public List<BankInfo> getData() {
		return data;
	}
}
