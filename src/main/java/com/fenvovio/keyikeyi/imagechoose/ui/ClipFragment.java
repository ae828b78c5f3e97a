/*
 * Shows the image named by the image_path argument in a ClipImageView for cropping, and writes a
 * bitmap to a PNG file on request. onCreateView reads the arguments and creates the image loader,
 * and onResume then loads the image through that loader. The hosting activity takes the cropped
 * bitmap through getClipView and stores it with saveBitmap.
 */
package com.fenvovio.keyikeyi.imagechoose.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ui.view.ClipImageView;
import com.fenvovio.keyikeyi.imagechoose.util.UriUtils;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipFragment extends Fragment {
	private View rootView;
	private String imagePath = null;
	private ImageLoader2 imageLoader;

	// 控件

	private ClipImageView clipView;

	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {

			imagePath = bundle.getString("image_path");
			// The loader is created only when arguments exist; onResume uses it only when
			// imagePath is set, which also requires a bundle.
			imageLoader = GlideImageLoaders.with(getActivity());
		}
	}

	public ClipFragment() {

	}

	public ClipImageView getClipView() {
		return clipView;
	}

	/**
	 * 保存图片
	 * 
	 * @param path
	 *            保存路径
	 * @param bitmap
	 *            图片
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		File imageFile = new File(path);

		try {
			// A failure to create the file is ignored; if the file cannot be opened below, that is
			// logged and the method returns.
			imageFile.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			Log.e("ClipFragment", "Cannot open " + path + " for writing", e);
			return;
		}

		// The format is always PNG, which is lossless, so Bitmap.compress ignores the shared
		// quality value passed here.
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, ImageChooserMainActivity.Options.compressQuality, fos)) {
			Log.e("ClipFragment", "Writing image to " + path + " failed");
		}

		// Flush and close are still attempted after a compress failure, so the stream is released
		// either way.
		try {
			fos.flush();
		} catch (IOException e) {
			Log.e("ClipFragment", "Writing image to " + path + " failed", e);
		}
		try {
			fos.close();
		} catch (IOException e) {
			Log.e("ClipFragment", "Closing " + path + " failed", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept and reused when the view is recreated, but the clip view
		// reference and the arguments are read again each time.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.imagechooser_fragment_image_cricleclip,
					null);

		}
		clipView = (ClipImageView) rootView.findViewById(R.id.imagechooser_clipview);

		readArguments();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (imagePath != null) {
			imageLoader.loadResized(UriUtils.toFileUri(imagePath), clipView, -1, -1);
		}

	}
}
