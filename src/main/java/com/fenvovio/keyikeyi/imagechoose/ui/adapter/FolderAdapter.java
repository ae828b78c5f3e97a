/*
 * Binds a list of ImageGroup folders to grid cells that show a thumbnail, the folder name and its
 * image count. A group named "1" is drawn as a fixed take-photo tile. Thumbnails come from
 * LocalImageLoader. A bitmap it returns at once is shown directly; otherwise a placeholder stays
 * until the load callback finds the cell by its tag and sets the bitmap.
 */
package com.fenvovio.keyikeyi.imagechoose.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.loader.LocalImageLoader;
import com.fenvovio.keyikeyi.imagechoose.model.ImageGroup;
import com.fenvovio.keyikeyi.imagechoose.widget.MyImageView;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
	private Context context = null;
	private List<ImageGroup> folders = null;
	/**
	 * The grid that is searched by tag when a thumbnail arrives after getView has returned.
	 */
	private View parentView = null;
	
	public FolderAdapter(Context context, List<ImageGroup> folders, View parentView) {
	    this.folders = folders;
		this.context = context;
		this.parentView = parentView;
	}
	
	/**
	 * Returns null for negative indexes.
	 */
	public ImageGroup getFolder(int index) {
        ImageGroup folder = null;
        if (index >= 0 && index <= folders.size()) {
            folder = (ImageGroup) folders.get(index);
        }
	 return folder;
	}
	
	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return getFolder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder holder = null;
		if (convertView == null) {
			holder = new FolderViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.imagechooser_image_group_item, null);
			holder.thumbnail = (MyImageView) convertView.findViewById(R.id.group_item_image_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.group_item_title_tv);
			holder.countText = (TextView) convertView.findViewById(R.id.group_item_count_tv);
			holder.blackBlock = (LinearLayout)convertView.findViewById(R.id.linear_bottom_blackblock);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		
		ImageGroup folder = getFolder(position);
		if (folder != null) {
		    String path = folder.getFirstImagePath();

		    // The tag is cleared so that no late thumbnail callback can match this recycled cell.
		    if(folder.getDirName().equalsIgnoreCase("1")){
		    	holder.thumbnail.setTag(null);
		    	holder.thumbnail.setImageResource(R.drawable.imagechooser_takephoto_imageview);	//拍摄照片
		    	holder.blackBlock.setVisibility(View.GONE);
		    } else {
			    holder.nameText.setText(folder.getDirName());
			    // The count is formatted into the image_count string resource.
			    holder.countText.setText(context.getString(R.string.image_count, folder.getImageCount()));
	
			    // The path is used as the tag so the callback below can find this view. If the
			    // cell has since been recycled for another folder, the lookup by the old path
			    // finds nothing and the bitmap is dropped.
			    holder.thumbnail.setTag(path);
			    holder.blackBlock.setVisibility(View.VISIBLE);
			    
			    Bitmap thumbnail = LocalImageLoader.getInstance().load(path, holder.thumbnail.getPoint(),
                        new LocalImageLoader.LoadCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bm,String picPath) {
                                ImageView imageView = (ImageView) parentView.findViewWithTag(picPath);
                                if (bm != null && imageView != null) {
                                    imageView.setImageBitmap(bm);
                                }
                            }
                        });
                if (thumbnail != null) {
                    holder.thumbnail.setImageBitmap(thumbnail);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.pic_thumb);
                }
		    }
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the cell's child views in the view tag, so recycled cells skip the findViewById
	 * lookups.
	 */
	static class FolderViewHolder {
		public MyImageView thumbnail;
		public TextView nameText;
 	    public TextView countText;
 	    public LinearLayout blackBlock; 
	}
}
