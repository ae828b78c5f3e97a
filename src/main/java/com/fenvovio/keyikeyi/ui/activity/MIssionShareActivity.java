/*
 * Builds a share card for a task and posts a screenshot of it to the WEIXIN_CIRCLE platform. start
 * packs the task's title, reward, picture, logo and id into extras. onCreate goes fullscreen, and
 * initViews fills the texts, sizes views for the screen and starts a chain of steps: the main
 * picture loads, then the QR code is drawn, then the logo loads, then the screen is captured into
 * the media store and shared. Each step starts the next from both its success and its failure
 * callback, so the share goes ahead with whatever loaded. The share listener and the onResume
 * guard both close the screen once sharing is over.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zbar.lib.decode.QrCodeEncoder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 任务分享界面
 */
public class MIssionShareActivity extends BaseTitleActivity {
    /**
     * Image URL read from the "logo" extra in initViews and handed to the image loader in
     * loadLogo.
     */
    private String logoUrl;
    /**
     * Image URL read from the "pic" extra in initViews and handed to the image loader in
     * loadPicture.
     */
    private String picUrl;
    //分享的图片路径
    private String shareImagePath;
    /**
     * Task id, read from the int "tid" extra and turned into text; a missing extra reads as 0 and
     * gives "0".
     */
    private String tid;


    private RelativeLayout rootLayout;
    private CircleImageView logoView;
    private ImageView qrImageView;
    private ImageView picView;
    private TextView titleView;
    private TextView moneyView;

    /**
     * Keys must match those read in initViews; tid travels as an int and becomes text there.
     */
    public static void start(Activity context, String title, String jiangli, String picUrl, String logoUrl, String qrUrl, int tid) {
        Intent starter = new Intent(context, MIssionShareActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("price", jiangli);
        starter.putExtra("pic", picUrl);
        starter.putExtra("logo", logoUrl);
        starter.putExtra("ma", qrUrl);
        starter.putExtra("tid", tid);
        context.startActivity(starter);

    }

    /**
     * Every outcome closes the screen; only a successful share is reported to analytics through
     * reportShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(mContext, "分享成功");
            reportShare();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(mContext, "分享失败");
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(mContext, "分享取消");
            finish();
        }

    };


    /**
     * 友盟分享统计
     */
    private void reportSocialEvent(UMPlatformData data) {
        // Any sex value other than "F" is reported as male.
        if (AppState.userInfo.getSex().equals("F")) {
            data.setGender(UMPlatformData.GENDER.FEMALE);
        } else {
            data.setGender(UMPlatformData.GENDER.MALE);
        }
        data.setWeiboId("weiboId");
        data.setName(AppState.userInfo.getNickname());
        MobclickAgent.onSocialEvent(mContext, data);
    }


    private void initViews() {

        //初始化控件
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        logoView = (CircleImageView) findViewById(R.id.share_iv_logo);
        qrImageView = (ImageView) findViewById(R.id.share_iv_ma);
        picView = (ImageView) findViewById(R.id.share_iv_pic);
        titleView = (TextView) findViewById(R.id.share_tv_title);
        moneyView = (TextView) findViewById(R.id.share_tv_money);

        // Without extras, the texts keep their layout defaults and both image URLs stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("title");
            String price = getIntent().getExtras().getString("price");

            logoUrl = getIntent().getExtras().getString("logo");
            picUrl = getIntent().getExtras().getString("pic");
            tid = getIntent().getExtras().getInt("tid") + "";

            moneyView.setText("￥" + price);
            titleView.setText(title);
        }
        // Starts the load chain before the sizes below are set; the capture runs only after both
        // images finish, so these sizes are already in place by then.
        loadPicture();

        //初始化图片尺寸,根据分辨率调整参数
        int w = ScreenUtils.getScreenWidth((Context) mContext);
        int h = ScreenUtils.getScreenHeight(mContext);
        // Large screens such as 1440×2560 get a 376 dp square picture and a 50 dp top margin on
        // the share_iv_kk image. Small screens under 600 wide and 900 tall, such as 480×800, get a
        // shorter header and a smaller picture and QR code. Anything in between, such as
        // 1080×1920, keeps the layout's sizes. The casts require these views to sit directly
        // inside LinearLayouts.
        if (h > 2300 && w > 1340) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picView.getLayoutParams();
            params.height = ScreenUtils.dpToPx(mContext, 376);
            params.width = ScreenUtils.dpToPx(mContext, 376);
            picView.setLayoutParams(params);

            ImageView kkImageView = (ImageView) findViewById(R.id.share_iv_kk);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) kkImageView.getLayoutParams();
            llp.topMargin = ScreenUtils.dpToPx(mContext, 50);
            kkImageView.setLayoutParams(llp);

        } else if (h < 900 && w < 600) {
            // 压缩顶部
            LinearLayout llHead = (LinearLayout) findViewById(R.id.share_ll_header);
            LinearLayout.LayoutParams lphead = (LinearLayout.LayoutParams) llHead.getLayoutParams();
            lphead.height = ScreenUtils.dpToPx(mContext, 350);
            llHead.setLayoutParams(lphead);
            //主图
            LinearLayout.LayoutParams lpImg = (LinearLayout.LayoutParams) picView.getLayoutParams();
            lpImg.height = ScreenUtils.dpToPx(mContext, 250);
            lpImg.width = ScreenUtils.dpToPx(mContext, 250);
            picView.setLayoutParams(lpImg);
            //二维码
            LinearLayout.LayoutParams lpCode = (LinearLayout.LayoutParams) qrImageView.getLayoutParams();
            lpCode.height = ScreenUtils.dpToPx(mContext, 85);
            lpCode.width = ScreenUtils.dpToPx(mContext, 85);
            qrImageView.setLayoutParams(lpCode);
        }

    }

    // 加载任务主图
    private void loadPicture() {
        // Both a finished and a failed load move on to createQrCode, so a missing picture does not
        // stop the share; a cancelled load ends the chain here.
        ImageLoader.getInstance().displayImage(picUrl, picView,
                DisplayImageOptions.createSimple(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        createQrCode();

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        createQrCode();

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });

    }


    private void createQrCode() {
        // The address is built from the stored "currentUid" and this task's tid. A missing uid
        // leaves that part of the address empty.
        String qrUrl = "http://m.taskshare.example/index/indexDetail/user/" + PreferenceUtils.getInstance(mContext).getString("currentUid") + ".html?tid=" + tid;
        QrCodeEncoder qr = new QrCodeEncoder();
        // The QR bitmap is set on qrImageView before the logo load begins, so it is on screen when
        // the capture runs after the logo step.
        Bitmap qrBitmap = qr.encode(qrUrl, 600);
        qrImageView.setImageBitmap(qrBitmap);
        loadLogo();

    }


    /**
     * 加载logo
     */
    private void loadLogo() {
        // As in loadPicture, success and failure both lead to the capture and share, and a cancel
        // stops the chain.
        ImageLoader.getInstance().displayImage(logoUrl, logoView, DisplayImageOptions.createSimple(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // The saved path goes into the field because share3 reads it from there.
                        shareImagePath = saveBitmapAndGetPath();
                        share3();

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        shareImagePath = saveBitmapAndGetPath();
                        share3();

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }


    /**
     * 朋友圈
     */
    private void share3() {
        // The image is built from the file: path saved by saveBitmapAndGetPath; the outcome
        // arrives through shareListener.
        UMImage image = new UMImage(mContext, shareImagePath);
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
        getLogger().debug("share");
    }

    private void reportShare() {
        // The analytics record names the user by the user-center login name. When no user info is
        // loaded yet, it is fetched first, so reportSocialEvent can read the sex and nickname from
        // it.
        final UMPlatformData data = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, AppState.userCenterInfo.getLoginname());
        if (AppState.userInfo == null) {
            LoginHelper helper = new LoginHelper(this);
            helper.fetchUserInfo(10, new LoginHelper.SimpleCallback() {
                @Override
                public void onDone() {
                    reportSocialEvent(data);
                }
            });
        } else {
            reportSocialEvent(data);
        }
    }


    /**
     * 截屏图片保存到系统相册
     *
     * @return 截屏图片路径
     */
    public String saveBitmapAndGetPath() {
        // The screen capture is written into the system gallery, which returns a content URI as
        // text. The bitmap is recycled afterwards because the gallery insert has already stored
        // its data.
        Bitmap b = ScreenUtils.takeScreenshot(mContext);
        String shareImagePathUri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), b, null, null);
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }

        // An empty or null URI means the insert failed and yields "". Otherwise the URI is
        // resolved to its file path with a "file:" prefix, so a stored file at /a/b.jpg comes back
        // as file:/a/b.jpg.
        if (TextUtils.isEmpty(shareImagePathUri)) {
            return "";
        } else {
            shareImagePathUri = "file:" + getImagePath(mContext, Uri.parse(shareImagePathUri));
        }
        return shareImagePathUri;

    }

    /**
     * 获取图片的绝对路径
     */
    private static String getImagePath(Context context, Uri uri) {
        // Reads the DATA column of the row the URI points to; a null cursor yields "", and the
        // cursor is closed in finally on every path.
        Cursor cursor = null;
        try {
            String[] columns = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, columns, null, null, null);
            if (cursor == null) {
                return "";
            } else {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 强制全屏
        setContentView(R.layout.activity_mission_share);
        initViews();

    }

    /**
     * Records that the first resume after onCreate has happened, so onResume can tell the initial
     * showing from a later return.
     */
    private boolean resumed=false;

    @Override
    public void onResume() {
        super.onResume();
        // 再次回到前台时关闭界面
        if (resumed) {
            finish();
        }else {
            resumed = true;
        }
    }


}
