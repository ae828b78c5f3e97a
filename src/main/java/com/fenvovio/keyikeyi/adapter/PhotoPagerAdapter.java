/*
 * Pages through full-size photos in zoomable PhotoViews, using one prebuilt view per URL. The
 * constructor sets up Universal Image Loader and shared display options. instantiateItem strips
 * the thumbnail mark from the URL and starts loading into that page's PhotoView. While bytes
 * arrive it updates the page's percentage text, then hides the text and progress bar once loading
 * completes, and finally adds the view to the pager. destroyItem removes the same prebuilt view,
 * so views must hold at least as many entries as imageUrls.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

  private List<String> imageUrls;
  private List<View> views;
  private Context context;

  private ImageLoader2 imageLoader;

  //以下为PhotoView的配置属性
  private ImageLoader universalLoader;
  private DisplayImageOptions displayOptions;
  /**
   * Milliseconds the loader waits before starting each load; it is passed to delayBeforeLoading.
   */
  private static final int FADE_DURATION = 1000;

  public PhotoPagerAdapter(Context context, List<String> imageUrls,
      List<View> views) {
    this.context = context;
    this.imageUrls = imageUrls;
    this.views = views;

    imageLoader = GlideImageLoaders.with(context);

    //修改UniversalImageLoader的加载配置
    ImageLoaderConfiguration.Builder configuration =
        new ImageLoaderConfiguration.Builder(context);
    ImageLoaderConfiguration config = configuration.build();
    // Sets up the library's process-wide singleton, which every later displayImage call in this
    // adapter goes through.
    ImageLoader.getInstance().init(config);
    universalLoader = ImageLoader.getInstance();

    // Images are kept only in the memory cache and decoded as ARGB_8888 with power-of-two
    // downsampling. Empty or failed URLs show default_iv_faile.
    displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_iv_faile)
        .showImageOnFail(R.drawable.default_iv_faile)
        .resetViewBeforeLoading(false)
        .delayBeforeLoading(FADE_DURATION)
        .cacheOnDisk(false)
        .cacheInMemory(true)
        .considerExifParams(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
        .handler(new Handler())
        .build();
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    // Removes the stored view for this position, which is the same object instantiateItem returned
    // for it.
    container.removeView(views.get(position));
  }

  @Override public int getCount() {
    return imageUrls.size();
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view = views.get(position);
    PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_item_coco_pic_detail);

    final TextView progressText = (TextView) view.findViewById(R.id.tv_progress_item_coco_pic_detail);
    final ProgressBar progressBar =
        (ProgressBar) view.findViewById(R.id.progressBar_item_coco_pic_detail);
    String imageUrl = imageUrls.get(position);

    String modifyUrl = StringUtils.removeThumbnailMark(imageUrl); //去掉缩略图标志，获取大图

    universalLoader.displayImage(modifyUrl, photoView, displayOptions,
        new com.nostra13.universalimageloader.core.listener.ImageLoadingListener(){
          @Override
          public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
            progressText.setText("100%");
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
          }

          @Override
          public void onLoadingCancelled(String arg0, View arg1) {
          }

          @Override
          public void onLoadingFailed(String arg0, View arg1,
                            FailReason arg2) {
          }

          @Override
          public void onLoadingStarted(String arg0, View arg1) {
          }
        }, new ImageLoadingProgressListener() {


          @Override
          public void onProgressUpdate(String s, View view, int i, int i1) {
            AppLogger.info("pbprogress","current="+i+",total="+i1);
            // Percent is bytes so far over total bytes: 512 of 2048 gives 512 * 100.0 / 2048 =
            // 25.0, shown as "25%". Working in double also keeps i * 100 from overflowing an int
            // for large files.
            progressText.setText((int)(i*1.0*100/i1)+"%");
          }
        });

    container.addView(view);

    return view;
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    // Each page's key object is its view itself, so comparing identities matches them.
    return view == object;
  }
}
