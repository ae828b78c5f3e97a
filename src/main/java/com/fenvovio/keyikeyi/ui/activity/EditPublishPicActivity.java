/*
 * Shows one picture from the "pic_path" extra with back and delete buttons. Back closes without
 * setting a result, so the caller gets the default RESULT_CANCELED, while confirming delete
 * returns RESULT_OK. Nothing is removed here; the caller acts on the result.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.ui.base.BaseTitleCommonActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DialogUtils;

/**
 * 编辑图片，目前进行删除
 * 
 */
public class EditPublishPicActivity extends BaseTitleCommonActivity implements View.OnClickListener {
	private ImageView imageView;
	private ImageView backView;
	private ImageView deleteView;
	private ImageLoader2 imageLoader;

	private void showDeleteConfirm() {
		// A confirmation dialog; only the confirm button gets a listener, and the cancel slot gets
		// null.
		Dialog dialog = DialogUtils.createDeleteDialog(mContext, "删除图片", "确认删除此图片吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is set before finish so it reaches the caller.
				setResult(RESULT_OK);
				finish();
			}
		}, null);
		dialog.show();

	}

	@Override
	public void initViews() {
		imageView = (ImageView) findViewById(R.id.iv_edit_publish_pic);
		backView = (ImageView) findViewById(R.id.iv_back_edit_publish_pic);
		deleteView = (ImageView) findViewById(R.id.iv_del_edit_publish_pic);
	}

	@Override
	public void initData() {
		imageLoader = GlideImageLoaders.with(mContext);

		// The caller supplies the path; the same value is logged and then loaded into the preview.
		String pic_path = getIntent().getStringExtra("pic_path");
		AppLogger.info("cocopublish", "编辑的图片地址=" + pic_path);
		imageLoader.loadUrl(pic_path, imageView);

	}

	@Override
	public void initListeners() {
		backView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_edit_publish_pic:
			finish();
			break;
		case R.id.iv_del_edit_publish_pic:
			showDeleteConfirm();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_publish_pic);
		initAll();
	}

}
