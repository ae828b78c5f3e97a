/*
 * Shows money notification entries as a list, where each row has a title, price, bracketed
 * comment, state label and time beside a circle icon. The icons rotate through four drawables by
 * position. Helper views are hidden at the ends of the list, so the first row hides its top pieces
 * and the last row hides its bottom piece. Row views are reused through a holder stored in the
 * view tag when the view is first inflated.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.MoneyInformEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;

import java.util.List;

public class MoneyInformAdapter extends BaseListAdapter<MoneyInformEntity>{

	private int[] iconResIds = {R.drawable.ic_circle_1,
								R.drawable.ic_circle_2,
								R.drawable.ic_circle_3,
								R.drawable.ic_circle_4};
	
	public MoneyInformAdapter(Context context, List<MoneyInformEntity> list) {
		super(context, list);
	}
	
	private String getStateLabel(int stateCode) {
		String text = "";
		switch (stateCode) {
		default:
			break;
		}
		return text;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		MoneyInformEntity entity = items.get(position);
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_listview_money_inform, null);
			mViewHolder.titleText = (TextView)convertView.findViewById(R.id.tv_title_item_money_inform);
			mViewHolder.moneyText = (TextView)convertView.findViewById(R.id.tv_money_item_money_inform);
			mViewHolder.contentText = (TextView)convertView.findViewById(R.id.tv_content_item_money_inform);
			mViewHolder.stateText = (TextView)convertView.findViewById(R.id.tv_state_item_money_inform);
			mViewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_time_item_money_inform);
			
			mViewHolder.helperLayout = (RelativeLayout)convertView.findViewById(R.id.rl_helper_money_inform);
			
			mViewHolder.helperTop = convertView.findViewById(R.id.view_helper_top_money_inform);
			
			mViewHolder.helperBottom = convertView.findViewById(R.id.view_helper_bottom_money_inform);
			mViewHolder.circleImage = (ImageView)convertView.findViewById(R.id.iv_circle_money_inform);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.titleText.setText(entity.show_title);
		// Appending an empty string yields the price's string form, so setText always gets text;
		// an int passed directly would be read as a string resource id.
		mViewHolder.moneyText.setText(entity.price+"");
		mViewHolder.contentText.setText("【"+entity.comment+"】");
		mViewHolder.stateText.setText(getStateLabel(1));
		mViewHolder.timeText.setText(entity.create_time);
		
		// position % 4 picks the icon, so positions 0 to 3 use icons 1 to 4 and position 5 gets
		// ic_circle_2 again.
		mViewHolder.circleImage.setImageResource(iconResIds[position%4]);
		
		// Visibility is set in both branches because recycled views carry their earlier state;
		// INVISIBLE rather than GONE keeps the row's layout space.
		if (position == 0) {
			mViewHolder.helperLayout.setVisibility(View.INVISIBLE);
			mViewHolder.helperTop.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.helperLayout.setVisibility(View.VISIBLE);
			mViewHolder.helperTop.setVisibility(View.VISIBLE);
		}
		
		// With a single item, position 0 is both first and last, so the top and bottom helpers are
		// all hidden.
		if (position == items.size() - 1) {
			mViewHolder.helperBottom.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.helperBottom.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	class ViewHolder{
		TextView titleText;
		TextView moneyText;
		TextView contentText;
		TextView stateText;
		TextView timeText;
		
		RelativeLayout helperLayout;
		
		View helperTop;
		View helperBottom;
		ImageView circleImage;
	}

}
