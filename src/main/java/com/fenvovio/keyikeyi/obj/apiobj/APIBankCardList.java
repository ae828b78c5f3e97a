/*
 * Gson-parsed response holding a status code, a message and a list of bank cards. Each card can
 * also pass between Android components as a Parcelable. parse turns a JSON string into the whole
 * response. The private card constructor and writeToParcel must agree on the same field order.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIBankCardList {

	public static class BankCard implements Parcelable {
		private String bank_account;
		private String bank_name;
		private String bank_type;
		private String bid;

		/**
		 * Reads bid, bank_name, bank_account, bank_type in this exact order, matching
		 * writeToParcel; any change to one side without the other puts values into the wrong
		 * fields.
		 */
		private BankCard(Parcel in) {
			bid = in.readString();
			bank_name = in.readString();
			bank_account = in.readString();
			bank_type = in.readString();
		}

		public static final Parcelable.Creator<BankCard> CREATOR = new Creator<BankCard>() {

			@Override
			public BankCard createFromParcel(Parcel source) {
				return new BankCard(source);
			}

			@Override
			public BankCard[] newArray(int size) {
				return new BankCard[size];
			}
		};

		@Override
		public int describeContents() {
			// No file descriptors are written, so no special content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(bid);
			dest.writeString(bank_name);
			dest.writeString(bank_account);
			dest.writeString(bank_type);
		}

		public String getBank_account() {
			return bank_account;
		}

		public String getBank_name() {
			return bank_name;
		}

		public String getBank_type() {
			return bank_type;
		}

		public String getBid() {
			return bid;
		}

		public void setBank_account(String bank_account) {
			this.bank_account = bank_account;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public void setBank_type(String bank_type) {
			this.bank_type = bank_type;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

	}

	private ArrayList<BankCard> data;
	private String msg;
	private int status;

	/**
	 * Any exception Gson throws on malformed JSON is swallowed and null is returned, so callers
	 * must check for null before reading status or data.
	 */
	public static APIBankCardList parse(String content) {
		APIBankCardList ret = null;
		try {
			ret = new Gson().fromJson(content, APIBankCardList.class);
		} catch (Exception e) {
		}
		return ret;
	}

	public ArrayList<BankCard> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	public void setData(ArrayList<BankCard> data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
