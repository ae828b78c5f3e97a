/*
 * Shows contacts to invite by phone. Each row has the name, the number, a one-character logo taken
 * from the name, and a check box mirroring the contact's isCheck flag. When the number matches
 * StringUtils.matchesRegexB it is shown dash-grouped. Every field is rebound on each call, so a
 * recycled row never keeps another contact's data, and the dividers differ between the last row
 * and the others.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.PhoneInfo;
import com.fenvovio.keyikeyi.utils.StringUtils;

import java.util.List;

public class PhoneInviteAdapter extends BaseAdapter {

	private Context context;
	private List<PhoneInfo> phones;

	public PhoneInviteAdapter(Context context, List<PhoneInfo> phones) {
		this.context = context;
		this.phones = phones;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem returns null for a null list or a position past
		// the end instead of throwing.
		return phones != null ? phones.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return phones != null && position < phones.size() ? phones.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invite_phone, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.invite_tv_name);
			holder.logoText = (TextView) convertView
					.findViewById(R.id.invite_tv_logo);
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.invite_tv_phone);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.invite_cb);
			holder.divider1 = convertView.findViewById(R.id.divider1);
			holder.divider2 = convertView.findViewById(R.id.divider2);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhoneInfo phoneInfo = phones.get(position);

		holder.nameText.setText(phoneInfo.getName());

		// A matching number is split 3-4-4, so "12345678901" becomes "123-4567-8901"; if it is
		// shorter than eleven characters, substring throws and the raw number is shown.
		if (StringUtils.matchesRegexB(phoneInfo.getNumber())) {
			try {
				holder.phoneText.setText(phoneInfo.getNumber().substring(0, 3)
						+ "-" + phoneInfo.getNumber().substring(3, 7) + "-"
						+ phoneInfo.getNumber().substring(7, 11));
			} catch (Exception e) {
				holder.phoneText.setText(phoneInfo.getNumber());
			}
		} else {
			holder.phoneText.setText(phoneInfo.getNumber());
		}
		// The logo shows the last character of the name. For an empty or null name the exception
		// is swallowed and the logo is cleared.
		try {
			holder.logoText.setText(phoneInfo
					.getName()
					.substring(phoneInfo.getName().length() - 1));
		} catch (Exception e) {
			holder.logoText.setText("");
		}
		holder.checkBox.setChecked(phoneInfo.isCheck());

		// Only the last row shows divider2 and every other row shows divider1; both are set each
		// time because views are recycled.
		if (position == getCount() - 1) {
			holder.divider1.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.VISIBLE);
		} else {
			holder.divider1.setVisibility(View.VISIBLE);
			holder.divider2.setVisibility(View.GONE);
		}

		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView logoText;
		TextView phoneText;
		CheckBox checkBox;
		View divider1;
		View divider2;
	}

}
