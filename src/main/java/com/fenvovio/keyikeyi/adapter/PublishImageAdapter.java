/*
 * Backs a grid of bitmaps for a publish screen, with one image cell per bitmap in the list the
 * adapter holds by reference.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;

import java.util.ArrayList;

public class PublishImageAdapter extends BaseAdapter {
	ArrayList<Bitmap> bitmaps;
	Context context;

	public PublishImageAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;

	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, and getItem returns null for a null list or a position
		// past the end.
		return bitmaps != null ? bitmaps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bitmaps != null && position < bitmaps.size() ? bitmaps.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new cell is inflated on every call; with a null parent, the
		// layout attributes of the root are not applied.
		View view = LayoutInflater.from(context).inflate(
				R.layout.gridview_publishmisson_image_item, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.imageview_publishmisson_gridviewitem);
		imageView.setImageBitmap(bitmaps.get(position));
		return view;
	}

}
