/*
 * Hosts the image chooser. The Intent extra type picks the starting screen, and fragments for the
 * folder list, the image grid, a paging browser and a crop view are swapped inside R.id.content.
 * Type 1 starts at the folder list, 2 browses given URLs or the shared selection, 3 goes straight
 * to the camera and then to cropping, 4 starts at the folder list but crops the picked image, and
 * 400 browses given URIs. currentFragment and previousFragment track navigation by hand,
 * SelectionCache holds the picked paths, and results leave through setResult, an EventBus post, or
 * both.
 */
package com.fenvovio.keyikeyi.imagechoose.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ImageChooseHelper;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.imagechoose.widget.LoadingLayout;
import com.fenvovio.keyikeyi.obj.event.AddImageEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleFragmentActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageChooserMainActivity extends BaseTitleFragmentActivity implements View.OnClickListener,
		ImageGridFragment.ImageGridListener, ImageFolderFragment.ImageFolderListener {

	// UI
	private LoadingLayout loadingLayout = null;
	private FragmentManager fragmentManager = null;
	private FragmentTransaction transaction;

	private Fragment currentFragment;
	private Fragment previousFragment;
	// 目录
	private Fragment mainFragment;
	// 当前文件夹下的图片缩略图
	private Fragment childFragment;
	// 预览选中图片
	private Fragment previewFragment;
	// 编辑图片
	private Fragment cropFragment;
	private Button finishButton;// 完成按钮

	public static class Options {
		/**
		 * ClipFragment.saveBitmap passes this value to Bitmap.compress as the quality, which
		 * ranges from 0 to 100.
		 */
		public static int compressQuality = 100;// 图片压缩质量
	}

	/**
	 * This is the file the camera writes into. It is set before capture is launched, and it is
	 * read when the result returns and when the crop is saved.
	 */
	private String cameraPath = null;// 保存拖照原图路径
	private boolean isFromUrl;
	private ArrayList<String> imageUrls;
	private int chooseType;

	/**
	 * 启动图片选取界面
	 * 
	 * @param activity
	 *            一般传this
	 */
	public static void startChooser(Activity activity, int chooseType, int maxCount) {
		Intent intent = new Intent(activity, ImageChooserMainActivity.class);
		intent.putExtra("type", chooseType);
		// maxCount travels under the index extra; showInitialFragment reads that same extra as the
		// starting page for types 2 and 400.
		intent.putExtra("index", maxCount);
		intent.putExtra("isFromUrl", false);
		activity.startActivity(intent);

	}

	/**
	 * 浏览网络图片
	 */
	public static void startChooserWithUrls(Activity activity, int chooseType, int maxCount, ArrayList<String> urls) {
		Intent intent = new Intent(activity, ImageChooserMainActivity.class);
		intent.putExtra("type", chooseType);
		intent.putExtra("index", maxCount);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("isFromUrl", true);
		activity.startActivity(intent);
	}

	/**
	 * 预览给定地址的图片
	 */
	public static void startChooserWithUris(Activity activity, int maxCount, ArrayList<String> uris) {
		Intent intent = new Intent(activity, ImageChooserMainActivity.class);
		// Type 400 opens the browser on these URIs with choosing enabled and the finish button
		// hidden.
		intent.putExtra("type", 400);
		intent.putExtra("index", maxCount);
		intent.putStringArrayListExtra("uris", uris);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagechooser_activity_main);
		// The helper is initialised before showInitialFragment, which calls
		// ImageChooseHelper.createImageFilePath for types 3 and 4.
		ImageChooseHelper.init(getApplicationContext());
		initViews();
		showInitialFragment();
	}

	private void initViews() {
		ImageView imgBack = (ImageView) findViewById(R.id.imagechooser_back_imageview);
		imgBack.setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.imagechooser_finish_button);
		finishButton.setOnClickListener(this);

	}

	private void showInitialFragment() {
		// A missing type defaults to 1, the multi-select folder list.
		chooseType = getIntent().getIntExtra("type", 1);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		switch (chooseType) {
		// 预览
		case 400:
			// 查看位置
			int index = getIntent().getIntExtra("index", 0);
			finishButton.setVisibility(View.GONE);
			imageUrls = getIntent().getStringArrayListExtra("uris");
			mainFragment = new ImageBrowseFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putStringArrayList("image_list", imageUrls);
			bundle2.putInt("page_index", index);
			// is_have_choose is true here and for the local selection in type 2; it is false only
			// when browsing URLs.
			bundle2.putBoolean("is_have_choose", true);
			mainFragment.setArguments(bundle2);
			transaction.add(R.id.content, mainFragment, "FIRST");
			currentFragment = mainFragment;
			transaction.commit();
			break;
		// 选取多张
		case 1:
			// 显示目录列表
			if (mainFragment != null) {
				transaction.attach(mainFragment);
			} else {
				mainFragment = new ImageFolderFragment();
				transaction.add(R.id.content, mainFragment, "FIRST");
			}
			currentFragment = mainFragment;
			transaction.commit();
			break;
		// 浏览图片
		case 2: {
			// startChooser and startChooserWithUrls both put isFromUrl, so the extras bundle
			// exists when the activity is started through them.
			isFromUrl = getIntent().getExtras().getBoolean("isFromUrl");
			int pageIndex = getIntent().getIntExtra("index", 0);
			if (isFromUrl) {
				finishButton.setVisibility(View.GONE);
				imageUrls = getIntent().getStringArrayListExtra("urls");
				mainFragment = new ImageBrowseFragment();
				Bundle urlBundle = new Bundle();
				urlBundle.putStringArrayList("image_list", imageUrls);
				urlBundle.putInt("page_index", pageIndex);
				urlBundle.putBoolean("is_have_choose", false);
				mainFragment.setArguments(urlBundle);
			} else {
				finishButton.setVisibility(View.VISIBLE);
				mainFragment = new ImageBrowseFragment();
				Bundle selectedBundle = new Bundle();
				// The browser shows the paths already held in SelectionCache, starting at the
				// requested page.
				selectedBundle.putStringArrayList("image_list", SelectionCache.getSelectedPaths());
				selectedBundle.putInt("page_index", pageIndex);
				selectedBundle.putBoolean("is_have_choose", true);
				mainFragment.setArguments(selectedBundle);
			}
			transaction.add(R.id.content, mainFragment, "FIRST");
			currentFragment = mainFragment;
			transaction.commit();
			break;
		}
		case 3:
			// 打开拍照界面
			boolean camera = false;
			if (!camera) {
				// An empty target file is created first and passed as EXTRA_OUTPUT, so the camera
				// app writes the full image there. Request code 100 routes the reply to
				// onActivityResult.
				cameraPath = ImageChooseHelper.createImageFilePath();
				File file = new File(cameraPath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
				
					}
				}
				Uri uri = Uri.fromFile(file);// 拍照输出文件的URI
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照的Intent
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				this.startActivityForResult(intent, 100);// 开始拍照
			}
			break;
		case 4:
			// Type 4 launches no camera, but it still needs cameraPath, because the finish button
			// derives the cropped file name from it.
			if (cameraPath == null) {
				cameraPath = ImageChooseHelper.createImageFilePath();
			}
			// 显示目录列表
			if (mainFragment != null) {
				transaction.attach(mainFragment);
			} else {
				mainFragment = new ImageFolderFragment();
				transaction.add(R.id.content, mainFragment, "FIRST");
			}
			currentFragment = mainFragment;
			transaction.commit();
			break;
		default:

			break;
		}
	}

	public String getPathFromUri(Uri uri) {
		String imagePath = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imagePath = cursor.getString(idx);
		} catch (Exception e) {
			imagePath = uri.getPath();
		}
		return imagePath;
	}

	/**
	 * 切换主显示层界面
	 * 
	 * @param old
	 * @param newFragment
	 * @param fromBackOrNext
	 *            1为进入下一级，其他为返回
	 */
	public void switchFragment(Fragment old, Fragment newFragment, int fromBackOrNext) {

		// Nothing happens when the target is already current. Otherwise old is recorded as
		// previousFragment for onBackPressed, and the screen slides left for 1 and right for any
		// other value. old is hidden rather than removed, so going back shows it again with its
		// state intact.
		if (currentFragment != newFragment) {

			FragmentTransaction fragTransaction = null;
			currentFragment = newFragment;
			previousFragment = old;
			if (fromBackOrNext == 1) {// next
				fragTransaction = fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.anim.imagechooser_animi_push_left_in,
								R.anim.imagechooser_animi_push_left_out, R.anim.imagechooser_animi_push_left_in,
								R.anim.imagechooser_animi_push_left_out)

				;
			} else {// 返回
				fragTransaction = fragmentManager.beginTransaction().setCustomAnimations(
						R.anim.imagechooser_animi_push_right_in, R.anim.imagechooser_animi_push_right_out,
						R.anim.imagechooser_animi_push_right_in, R.anim.imagechooser_animi_push_right_out)

				;
			}

			// A fragment is added only on its first switch and is shown afterwards, so repeated
			// switches never add a second copy.
			if (newFragment.isAdded() != true) {

				fragTransaction.hide(old).add(R.id.content, newFragment).commit();
			} else {
				fragTransaction.hide(old).show(newFragment).commit();
			}

			if (currentFragment != cropFragment) {
				finishButton.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onFolderSelected(ArrayList<String> images) {
		// A null or empty list launches the camera instead of a grid. The camera is refused with a
		// toast once the selection already holds maxSelectCount paths.
		if (images == null || images.size() < 1) {
			if (!SelectionCache.canSelectMore()) {
				ToastUtils.show(this, "最多只能选取" + SelectionCache.maxSelectCount + "张图片");
				return;
			}
			boolean camera = false;
			if (!camera) {
				cameraPath = ImageChooseHelper.createImageFilePath();
				File file = new File(cameraPath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (Exception e) {
						ErrorUtils.handleException(e);
					}
				}
				Uri uri = Uri.fromFile(file);// 拍照输出文件的URI
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照的Intent
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				this.startActivityForResult(intent, 100);// 开始拍照
			}
			return;
		}

		// 显示缩略图列表
		childFragment = new ImageGridFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("child_list", images);
		childFragment.setArguments(bundle);
		switchFragment(mainFragment, childFragment, 1);
	}

	@Override
	public void onItemSelected(ArrayList<String> images, int position) {
		// Type 4 crops the tapped image. Every other type opens the browser at the tapped
		// position, so position 3 opens page 3 of the same list.
		if (chooseType == 4) {
			// 打开编辑图片
			cropFragment = new ClipFragment();
			Bundle bundle = new Bundle();
			bundle.putString("image_path", images.get(position));
			cropFragment.setArguments(bundle);
			switchFragment(currentFragment, cropFragment, 1);
		} else {
			previewFragment = new ImageBrowseFragment();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("image_list", images);
			bundle.putInt("page_index", position);
			bundle.putBoolean("is_have_choose", true);
			previewFragment.setArguments(bundle);
			switchFragment(currentFragment, previewFragment, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("resultCode", resultCode + "        requestCode->" + requestCode);

		// 0 equals RESULT_CANCELED, so cancelled requests return here, before either switch and
		// before the superclass call.
		if (resultCode == 0)
			return;
		switch (requestCode) {
		case 100:// 获取拍照图片
			if (resultCode == RESULT_OK) {
				switch (chooseType) {
				// Type 4 falls through to type 3; both build a crop screen for the photo just
				// taken.
				case 4:

				case 3:
					// 拍照得到图片
					cropFragment = new ClipFragment();
					Bundle bundle = new Bundle();
					bundle.putString("image_path", cameraPath);
					cropFragment.setArguments(bundle);
					break;
				// 拍照得到图片，返回图片地址
				case 1:
				// Types 1 and 2 add the photo to the selection and announce it through
				// AddImageEvent. They then finish at once with result code 100 and the path in the
				// path extra.
				case 2:

					SelectionCache.addSelectedPath(cameraPath);
					EventBus.getDefault().post(new AddImageEvent(cameraPath));

					Intent intentRoot = new Intent();
					intentRoot.putExtra("path", cameraPath);
					setResult(100, intentRoot);
					this.finish();
					return;
				}
				Log.e("~", "获取图片成功，path=" + cameraPath);
				FragmentTransaction transaction2 = fragmentManager.beginTransaction();
				transaction2.setCustomAnimations(R.anim.imagechooser_animi_push_left_in,
						R.anim.imagechooser_animi_push_left_out, R.anim.imagechooser_animi_push_left_in,
						R.anim.imagechooser_animi_push_left_out);
				// replace removes the fragments already in the container instead of hiding them.
				// commitAllowingStateLoss is used because onActivityResult can run before the
				// activity resumes, after its state was saved.
				transaction2.replace(R.id.content, cropFragment);
				currentFragment = cropFragment;
				transaction2.commitAllowingStateLoss();
			} else if (resultCode == RESULT_CANCELED) {
			} else {
				Log.e("~", "拍照失败");
			}
			break;
		case 200:// 从相册选取图片
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {

					String imagePath = getPathFromUri(uri);
					Log.e("~", "获取图片成功，path=" + imagePath);

				} else {
					Log.e("~", "从相册获取图片失败");
				}
			}
		}
		// Any request not ended by a return above is also passed to the superclass, which forwards
		// results meant for fragments.
		switch (requestCode) {

		default:
			super.onActivityResult(requestCode, resultCode, data);

			break;

		}

	}

	@Override
	public void onBackPressed() {

		AppLogger.error("cocopublish", "currentFragment=" + currentFragment + ",fragment_main=" + mainFragment);

		// Back moves up one level: to previousFragment if set, otherwise to mainFragment. On
		// mainFragment, or when there is none, it closes the activity.
		if (currentFragment != mainFragment) {
			if (previousFragment != null) {
				switchFragment(currentFragment, previousFragment, 2);// 上级
				// switchFragment has just set previousFragment to the screen being left. Clearing
				// it sends the next back press to mainFragment instead of bouncing between the
				// same two screens.
				previousFragment = null;
			} else if (mainFragment != null) {
				// 主页面
				switchFragment(currentFragment, mainFragment, 2);// 上级
			} else {
				super.onBackPressed();
			}
		} else {// 主页面
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagechooser_back_imageview:
			onBackPressed();
			break;
		case R.id.imagechooser_finish_button:
			// Only the crop screen saves a file here. From any other screen the button just
			// closes, and the choices remain in SelectionCache.
			if (currentFragment == cropFragment) {
				String path2 = null;
				AppLogger.info("cocopublish", "CAMERA_PATH=" + cameraPath);
				if (chooseType == 3
						|| chooseType == 4) {
					Bitmap bitmap = ((ClipFragment) cropFragment).getClipView().getClipBitmap();
					if (bitmap == null)
						break;
					// String.replace changes every IMG in the path, so IMG_1.png becomes
					// IMG2_1.png and the camera original is kept.
					path2 = cameraPath.replace("IMG", "IMG2");

					((ClipFragment) cropFragment).saveBitmap(path2, bitmap);
					SelectionCache.addSelectedPath(path2);
					// The bitmap is recycled only after it has been saved, because compress needs
					// its pixels.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

				} else {
					SelectionCache.addSelectedPath(cameraPath);
				}
				// 返回图片地址
				Intent intent = new Intent();
				// path2 stays null unless the type is 3 or 4, and in that case the path extra is
				// null.
				intent.putExtra("path", path2);
				setResult(100, intent);
			}
			AppLogger.info("cocopublish", "直接关闭");
			// For any type other than 4, this replaces the result set just above with RESULT_OK
			// and no data. Only type 4 therefore hands the cropped path back through setResult.
			if (chooseType != 4) {
				
				setResult(RESULT_OK);// 返回到主界面
			}
			finish();
			break;

		default:
			break;
		}

	}

}
