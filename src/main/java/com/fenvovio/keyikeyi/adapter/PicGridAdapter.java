/*
 * Shows a flat list of picture URLs as grid rows of three thumbnails each. getCount reports rows,
 * and getItemView maps row r to pictures 3r, 3r+1 and 3r+2, hiding slots past the end. Every
 * thumbnail gets a click listener that opens the picture detail screen with the full URL list and
 * the tapped picture's flat index. Thumbnails load through one image loader made from the context.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoader;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.ui.activity.CoCoPicDetailActivity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PicGridAdapter extends BaseListAdapter<String>{

	private GlideImageLoader imageLoad;
	
	public PicGridAdapter(Context context, List<String> list) {
		super(context, list);
		imageLoad = GlideImageLoaders.with(context);
	}

	/**
	 * The flat index is position * 3 + positionPic, so the third picture of row 2 is index 8. The
	 * items are copied into an ArrayList because putStringArrayListExtra requires that type.
	 */
	private void openDetail(int position,int positionPic){
		Intent intent = new Intent(context, CoCoPicDetailActivity.class);
		ArrayList<String> arrayList = new ArrayList<>();
		arrayList.addAll(items);
		intent.putStringArrayListExtra("pic_list", arrayList);
		intent.putExtra("postion_pic_list", position * 3 + positionPic);
		context.startActivity(intent);
	}
	
	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		
		GridViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new GridViewHolder();
			convertView = View.inflate(context, R.layout.item_xlistview_comments_detail, null);
			mViewHolder.firstImage = (ImageView) convertView.findViewById(R.id.iv1_item_xlistview_comments_detail);
			mViewHolder.secondImage = (ImageView) convertView.findViewById(R.id.iv2_item_xlistview_comments_detail);
			mViewHolder.thirdImage = (ImageView) convertView.findViewById(R.id.iv3_item_xlistview_comments_detail);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (GridViewHolder) convertView.getTag();
		}
		
		String pic_url = items.get(position);
		// The first slot is always filled, because a row exists only when index 3r lies within the
		// list.
		imageLoad.loadThumbnail(items.get(position*3), mViewHolder.firstImage);
		// With 7 pictures there are 3 rows, and row 2 holds only index 6, so its second and third
		// slots are hidden; the other branch makes them visible again for recycled rows.
		if (position*3+1 < items.size()) {
			mViewHolder.secondImage.setVisibility(View.VISIBLE);
			imageLoad.loadThumbnail(items.get(position*3+1), mViewHolder.secondImage);
		} else {
			mViewHolder.secondImage.setVisibility(View.GONE);
		}
		if (position*3+2 < items.size()) {
			mViewHolder.thirdImage.setVisibility(View.VISIBLE);
			imageLoad.loadThumbnail(items.get(position*3+2), mViewHolder.thirdImage);
		} else {
			mViewHolder.thirdImage.setVisibility(View.GONE);
		}
		
		// Each bind attaches a new listener that carries this row's position; onClick tells the
		// three slots apart by the clicked view's id.
		mViewHolder.firstImage.setOnClickListener(new ItemClickListener(position));
		mViewHolder.secondImage.setOnClickListener(new ItemClickListener(position));
		mViewHolder.thirdImage.setOnClickListener(new ItemClickListener(position));
		
		return convertView;
	}

	class GridViewHolder {
		ImageView firstImage;
		ImageView secondImage;
		ImageView thirdImage;
	}
	
	class ItemClickListener implements View.OnClickListener{
		private int position; 
		
		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv1_item_xlistview_comments_detail:
				openDetail(position, 0);
				break;
			case R.id.iv2_item_xlistview_comments_detail:
				openDetail(position, 1);
				break;
			case  R.id.iv3_item_xlistview_comments_detail:
				openDetail(position, 2);
				break;
			default:
				break;
			}
		}
	}
	
	// three pictures per row
	@Override
	public int getCount() {
		// Rounds up: (7 + 2) / 3 = 3 rows, 6 pictures give 2 rows, and an empty list gives 0.
		return (super.getCount() + 2) / 3 ;
	}
}
