/*
 * Test screen that sets a fixed title, binds an image view and a grid view from its layout, and
 * loads one remote image into the image view. The grid view is looked up but given no adapter
 * here.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.ui.base.BaseTitleCommonActivity;

public class GridViewTestActivity extends BaseTitleCommonActivity{
    private ImageView imageView;

    private ImageLoader2 imageLoader;
    private GridView gridView;

    @Override
    public void initViews() {
        setCommonTitleText("GridView测试");

        imageView= (ImageView) findViewById(R.id.iv_gridview_test);
        gridView= (GridView) findViewById(R.id.gv_gridview_test);
    }

    @Override
    public void initData() {
        // The loader is built from mContext in initData rather than in initViews, and it must
        // exist before loadUrl runs on the next line.
        imageLoader= GlideImageLoaders.with(mContext);
        imageLoader.loadUrl("http://www.vendor-site.example/app/Uploads/sn/2016-07-08/577f88bf49638.jpg",imageView);
    }

    @Override
    public void initListeners() {
        setCommonTitleBackListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview_test);
        initAll();
    }
}
