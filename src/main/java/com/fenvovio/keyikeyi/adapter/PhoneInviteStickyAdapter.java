/*
 * Lists phone contacts under sticky section headers, where each contact's top string names its
 * section. getHeaderId turns the first character of top into the header id, and the sticky-list
 * library groups rows that share an id. getHeaderView labels the header with the full top string
 * of the row at that position. Rows are bound as in a plain contact list, except that the
 * in-section divider is hidden where the next row has a different top.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

public class PhoneInviteStickyAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Context context;
	private List<PhoneInfo> phones;

	public PhoneInviteStickyAdapter(Context context, List<PhoneInfo> phones) {
		this.context = context;
		this.phones = phones;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the char value of the first character, so a top of "A" gives 65. A null or
		// empty top throws inside the try and leaves 0, so all such rows share one header id.
		long result = 0;
		try {
			result = phones.get(position).getTop().charAt(0);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public View getHeaderView(int position, View convertView,
                                ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invite_phone_header, parent, false);
			holder = new HeaderHolder();
			holder.headerText = (TextView) convertView
					.findViewById(R.id.city_tv_title);

		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// The label uses the whole top string while the id uses only its first character, so tops
		// that differ after the first character still share one header id.
		holder.headerText.setText(phones.get(position).getTop());

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invite_phone, parent, false);
			holder = new ItemHolder();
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
			holder = (ItemHolder) convertView.getTag();
		}

		PhoneInfo phoneInfo = phones.get(position);

		holder.nameText.setText(phoneInfo.getName());
		// Same 3-4-4 grouping as a plain contact row, so "12345678901" is shown as
		// "123-4567-8901"; if substring throws, the raw number is shown.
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
		// The logo shows the last character of the name. If this throws, the logo is cleared so
		// a recycled row does not keep its old text.
		try {
			holder.logoText.setText(phoneInfo
					.getName()
					.substring(phoneInfo.getName().length() - 1));
		} catch (Exception e) {
			holder.logoText.setText("");
		}
		holder.checkBox.setChecked(phoneInfo.isCheck());

		// The last row shows only divider2. Any other row reads the next row's top: divider1 stays
		// only between rows of the same section, so a row with top "A" followed by one with "B"
		// hides it.
		if (position == getCount() - 1) {
			holder.divider1.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.VISIBLE);
		} else {
			String currentTop = phoneInfo.getTop();
			String nextTop = phones.get(position + 1).getTop();

			// Null-safe comparison: two null tops count as the same section, and equals is never
			// called on a null current top.
			if (currentTop == null ? nextTop == null : currentTop.equals(nextTop)) {
				holder.divider1.setVisibility(View.VISIBLE);
			} else {
				holder.divider1.setVisibility(View.GONE);
			}
			holder.divider2.setVisibility(View.GONE);
		}

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches the single label of a header view; it is stored in the view tag for reuse.
	 */
	class HeaderHolder {
		TextView headerText;
	}

	/**
	 * Caches the child views of one contact row; it is stored in the view tag after each bind.
	 */
	class ItemHolder {
		TextView nameText;
		TextView logoText;
		TextView phoneText;
		CheckBox checkBox;
		View divider1;
		View divider2;
	}
}
