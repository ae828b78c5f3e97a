/*
 * Binds a friend's task entries to list rows, each showing an avatar, display name, quality
 * rating, task status label, task picture, title, description and price after a currency sign. Row
 * views are reused through a holder that is stored in the view tag only when the view is first
 * inflated. One loader made from the context handles the images: avatars go through loadBitmap and
 * task pictures through loadThumbnail.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.RoleTaskInfoEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.roundedimageview.RoundedImageView;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;

import java.util.List;

/**
 * @description: 好友头像页面 任务列表适配器
 */
public class RoleTaskAdapter extends BaseListAdapter<RoleTaskInfoEntity>{

	private ImageLoader2 imageLoader;
	
	public RoleTaskAdapter(Context context, List<RoleTaskInfoEntity> list) {
		super(context, list);
		imageLoader = GlideImageLoaders.with(context);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		RoleTaskInfoEntity entity = items.get(position);
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_listview_friend_role_info, null);
			
			mViewHolder.avatar = (CircleImageView)convertView.findViewById(R.id.iv_avatar_item_friend_role_info);
			mViewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_name_item_friend_role_info);
			mViewHolder.stateText = (TextView)convertView.findViewById(R.id.tv_state_item_friend_role_info);
			
			mViewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar_item_friend_role_info);
			
			mViewHolder.picture = (RoundedImageView)convertView.findViewById(R.id.iv_pic_item_friend_role_info);
			mViewHolder.titleText = (TextView)convertView.findViewById(R.id.tv_title_item_friend_role_info);
			mViewHolder.contentText = (TextView)convertView.findViewById(R.id.tv_content_item_friend_role_info);
			
			mViewHolder.priceText = (TextView)convertView.findViewById(R.id.tv_price_item_friend_role_info);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.loadBitmap(entity.face, mViewHolder.avatar);
		mViewHolder.nameText.setText(entity.show_name);
		mViewHolder.ratingBar.setRating(entity.quality_mark);
		mViewHolder.stateText.setText(getTaskStatusText(entity.task_status));
		
		// When formatText yields an empty string, a fixed gray link drawable is set instead of
		// loading, so a recycled row never keeps another task's picture.
		String picUrl = formatText(entity.task_pic);
		if (picUrl.length() == 0){
			mViewHolder.picture.setImageResource(R.drawable.ic_link_gray);
		}else{
			imageLoader.loadThumbnail(picUrl, mViewHolder.picture);
		}
		mViewHolder.titleText.setText(formatText(entity.task_title));
		mViewHolder.contentText.setText(formatText(entity.task_describe));
		// The concatenation turns trade_price into text, so setText never takes it as a resource
		// id.
		mViewHolder.priceText.setText("￥"+entity.trade_price);
		
		
		return convertView;
	}
	
	/**
	 * Only codes 3 and 4 get their own labels; every other code, including 0 or a negative one,
	 * keeps the default label set first.
	 */
	private String getTaskStatusText(int status) {
		String text = "未知状态";
		switch (status) {
		case 3:
			text = "未完成";
			break;
		case 4:
			text = "已完成";
			break;

		default:
			break;
		}
		return text;
	}
	
	/**
	 * Caches the child views of one row so findViewById runs only on first inflation.
	 */
	class ViewHolder{
		CircleImageView avatar;
		TextView nameText;
		TextView stateText;
		RatingBar ratingBar;
		RoundedImageView picture;
		TextView titleText;
		TextView contentText;
		TextView priceText; 
	}
	
}
