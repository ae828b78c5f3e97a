/*
 * Shows the picture URLs passed in the intent as a swipeable full-screen pager that opens at a
 * given index and keeps an "n/total" counter. initData inflates one page view per URL and hands
 * both lists, in the same order, to PhotoPagerAdapter. Each page closes the screen on tap and
 * opens a save/copy menu on long press. The page-change listener added in initListeners keeps the
 * counter in step with swiping. Saving runs SaveImageTask, which downloads on a worker thread and
 * then reports back on the main thread.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.PhotoPagerAdapter;
import com.fenvovio.keyikeyi.ui.base.BaseTitleCommonActivity;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CoCoPicDetailActivity extends BaseTitleCommonActivity {
	private ViewPager viewPager;
	private TextView percentText;
	private PhotoPagerAdapter adapter;
	private List<String> picUrls;
	private List<View> pageViews;
	private int position = 0;

	/**
	 * 更新图片空间页
	 */
	private void updatePercent(int index) {
		// Shows the 1-based page over the total, so index 2 of 5 reads "3/5"; with a single
		// picture the counter is hidden, and nothing here makes it visible again.
		int size = picUrls.size();
		percentText.setText((index + 1) + "/" + size);
		if (size == 1) {
			percentText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示保存图片菜单
	 */
	private void showImageMenu(final String imageUrl) {
		final Dialog dialog = new Dialog(mContext, R.style.style_dialog_publish_coco);
		View view = View.inflate(mContext, R.layout.dialog_show_image_handle, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		TextView save = (TextView) view.findViewById(R.id.tv_save_dialog_show_image_handle);
		TextView copy = (TextView) view.findViewById(R.id.tv_copy_dialog_show_image_handle);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveImage(imageUrl);
			}
		});
		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				copyToClipboard(imageUrl);
			}
		});
		dialog.show();
	}

	/**
	 * 保存图片
	 */
	private void saveImage(String imageUrl) {
		String path = StorageUtils2.getImagesDirPath();
		String tem = StorageUtils2.getFileExtension(imageUrl);
		// Each save gets a new name from the current time in milliseconds, so saving the same URL
		// twice makes two files rather than overwriting one.
		String savePath = path + File.separator + "image_" + System.currentTimeMillis() + tem;
		// The task reads the URL as its first parameter and the target path as its second, so the
		// order here must match saveFile.
		new SaveImageTask().execute(imageUrl, savePath);
	}

	/**
	 * 复制到粘贴板
	 */
	private void copyToClipboard(String image_url) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The URL goes in as plain text with an empty label.
		cmb.setPrimaryClip(ClipData.newPlainText("", image_url));
		showToast("已复制到粘贴板");
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_coco_pic_detail);
		percentText = (TextView) findViewById(R.id.tv_percent_coco_pic_detail);

	}

	@Override
	public void initData() {
		picUrls = new ArrayList<String>();
		pageViews = new ArrayList<View>();
		Intent intent = getIntent();
		// The "pic_list" extra must be present: a missing extra gives null, and addAll on null
		// throws.
		picUrls.addAll(intent.getStringArrayListExtra("pic_list"));
		// The key is spelled as the sender writes it; without it the pager opens at the first
		// picture.
		position = intent.getIntExtra("postion_pic_list", 0);
		for (int i = 0; i < picUrls.size(); i++) {
			View view = View.inflate(mContext, R.layout.item_viewpager_coco_pic_detail, null);
			pageViews.add(view);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_item_coco_pic_detail);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// A single tap anywhere on a photo closes the viewer.
					finish();
				}
			});
			// The save/copy menu gets the full-size URL. The adapter still receives the unchanged
			// list.
			final String url = StringUtils.removeThumbnailMark(picUrls.get(i));

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showImageMenu(url);
					return true;
				}
			});
		}
		adapter = new PhotoPagerAdapter(mContext, picUrls, pageViews);
		viewPager.setAdapter(adapter);
		// The counter is set directly for the starting page instead of waiting on the page-change
		// callback.
		viewPager.setCurrentItem(position);
		updatePercent(position);
	}

	@Override
	public void initListeners() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				updatePercent(position);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coco_pic_detail);
		initAll();
	}

	/**
	 * Runs the download off the main thread: doInBackground delegates to saveFile, and
	 * onPostExecute delegates to showSaveResult, which shows the save folder and calls
	 * notifyMediaScan on the main thread.
	 */
	class SaveImageTask extends AsyncTask<String, Void, Void> {

		protected Void saveFile(String... params) {
			String url = params[0];
			String path = params[1];
			StorageUtils2.downloadFile(url, path);
			return null;
		}

		protected void showSaveResult(Void result) {
			super.onPostExecute(result);
			showToast("图片已保存至" + StorageUtils2.getImagesDirPath() + "/ 文件夹");
			StorageUtils2.notifyMediaScan(mContext);
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(String... params) {
			return saveFile(params);
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			showSaveResult(result);
		}
	}

}
