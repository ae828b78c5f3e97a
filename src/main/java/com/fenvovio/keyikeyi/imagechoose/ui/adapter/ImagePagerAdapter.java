/*
 * Feeds a ViewPager one zoomable PhotoView per image path, loading each picture through the
 * Glide-backed ImageLoader2. Paths starting with "http" are loaded as given, and other paths are
 * turned into file URIs first. Each page view is added to the container in instantiateItem and
 * removed in destroyItem.
 */
package com.fenvovio.keyikeyi.imagechoose.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenvovio.keyikeyi.imagechoose.util.UriUtils;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
	private List<String> imagePaths = new ArrayList<String>();
	private ImageLoaderConfiguration imageLoaderConfig = null;
	private ImageLoader2 imageLoader;
	
	
	public ImagePagerAdapter(Context context, ArrayList<String> paths) {
		// The list is held rather than copied, so changes made by the caller show up in the next
		// getCount.
		imagePaths = paths;
		this.imageLoader = GlideImageLoaders.with(context);
	}
	
	public View createPage(ViewGroup parent,int position){
		PhotoView imageView=new PhotoView(parent.getContext());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		String path = (String)getItemAt(position);

		if(path.startsWith("http")){
		    imageLoader.loadResized(path, imageView, -1, -1);
		}else{
		    imageLoader.loadResized(UriUtils.toFileUri(path), imageView, -1, -1);
		}
		
		parent.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );    
		
        return imageView;
	}
	
	/**
	 * Returns null for an index past the end of the list.
	 */
	public Object getItemAt(int index) {
		String path = null;
		if (index < imagePaths.size()) {
			path = (String) imagePaths.get(index);
		}
		return path;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object o) {
		View view = (View) o;
		collection.removeView(view);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return  createPage(container,position);
	}

	/**
	 * instantiateItem returns the page view itself, so a page matches its key only by identity.
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return (view == obj);
	}
}
