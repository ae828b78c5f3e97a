/*
 * Share picker for the invite link. Five buttons call share2 with a social platform, and one opens
 * the SMS contact picker. share2 builds a link from the stored uid and the cached user records,
 * then shares it with a fixed title, fixed text and the user's avatar as thumbnail. The shared
 * listener toasts the outcome. A successful share goes through recordShare, which maps the
 * platform to an analytics record and reports it, first fetching user info when none is cached.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class InviteShareActivity extends BaseTitleActivity implements View.OnClickListener {
    private LinearLayout weixinLayout;
	private LinearLayout weixinCircleLayout;
	private LinearLayout qqLayout;
	private LinearLayout qzoneLayout;
	private LinearLayout sinaLayout;
	private LinearLayout phoneLayout;

	private void initView() {
		setCommonTitleBackListener();
        weixinLayout = (LinearLayout) findViewById(R.id.share_ll_weixin);
		weixinCircleLayout = (LinearLayout) findViewById(R.id.share_ll_weixinc);
		qqLayout = (LinearLayout) findViewById(R.id.share_ll_qq);
		qzoneLayout = (LinearLayout) findViewById(R.id.share_ll_qzone);
		sinaLayout = (LinearLayout) findViewById(R.id.share_ll_sina);
		phoneLayout = (LinearLayout) findViewById(R.id.share_ll_phone);

        weixinLayout.setOnClickListener(this);
        weixinCircleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, InviteShareActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * One listener instance serves every platform, and only onResult leads to analytics.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
		    ToastUtils.show(mContext,"分享取消");
        }

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		    ToastUtils.show(mContext,"分享失败");
        }

		@Override
		public void onResult(SHARE_MEDIA arg0) {
		    ToastUtils.show(mContext,"分享成功");
            recordShare(arg0);
        }

	};

    private void reportPlatformData(UMPlatformData pData){
    	// This reads AppState.userInfo without a null check, so callers must make sure it is
    	// loaded. Any sex value other than F is reported as male.
    	if(AppState.userInfo.getSex().equals("F")){
    		pData.setGender(UMPlatformData.GENDER.FEMALE);
    	}else{
    		pData.setGender(UMPlatformData.GENDER.MALE);
    	}

    	pData.setWeiboId("weiboId");
    	pData.setName(AppState.userInfo.getNickname());

    	// Sends the filled record to the analytics agent as a social event.
    	MobclickAgent.onSocialEvent(mContext, pData);
    }

	private void share2(final SHARE_MEDIA media) {
        String uid = PreferenceUtils.getInstance(mContext).getString("currentUid");
        
        String phone="";
        String nickName="";
        String avatar="";
        
        // Each cached record is optional, and a missing one leaves its fields as empty strings.
        if(AppState.userInfo!=null){
        	nickName=AppState.userInfo.getNickname();	
        }
        if(AppState.userCenterInfo!=null){
        	phone=AppState.userCenterInfo.getLoginname();
        	avatar=AppState.userCenterInfo.getFace();
        }

		// All three query values are URL-encoded, so nicknames with spaces or non-ASCII characters
		// survive in the link.
		String url="http://m.app-site.example/index.php/Redpaper/index?phone="+Uri.encode(phone)+"&nickname="+ Uri.encode(nickName) +"&uid="+Uri.encode(uid);
		getLogger().debug("url:"+url);

		// The avatar taken from userCenterInfo becomes the share thumbnail.
		UMImage thumb = new UMImage(mContext, avatar);

		// The share runs asynchronously, and its outcome arrives at shareListener, not as a return
		// value.
		new ShareAction(mContext).setPlatform(media)
			.setCallback(shareListener).withTargetUrl(url)
			.withTitle("可以可以shark了你一下")
			.withText("BIU~你的好友"+nickName+"对你施加了真爱魔法，并送上2元现金。加入可以可以，体验全新生活方式！")
			.withMedia(thumb)
			.share();
	}

	/**
	 * Maps the share platform to an analytics platform keyed by login name. Platforms without a
	 * case fall back to DOUBAN, and a missing userCenterInfo gives an empty login name.
	 */
	private void recordShare(SHARE_MEDIA shareMedia) {
        UMPlatformData data;
        String loginName = AppState.userCenterInfo != null ? AppState.userCenterInfo.getLoginname() : "";

        switch (shareMedia){
            case SINA:
                data=new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, loginName);
                break;
            case QQ:
                data=new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, loginName);
                break;
            case QZONE:
                data=new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, loginName);
                break;
            case WEIXIN:
                data=new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, loginName);
                break;
            case WEIXIN_CIRCLE:
                data=new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, loginName);
                break;
            default:
                data=new UMPlatformData(UMPlatformData.UMedia.DOUBAN, loginName);
                break;
        }

    	// 如果userInfo为null, 则重新拉取一次用户信息
		if (AppState.userInfo == null) {
			// The record is copied into a final local so the anonymous callback can capture it.
			// Reporting waits for the fetch to finish because reportPlatformData reads userInfo.
			final UMPlatformData pData=data;
			new LoginHelper(this).fetchUserInfo(10, new LoginHelper.SimpleCallback() {
				@Override
				public void onDone() {
					reportPlatformData(pData);
				}
			});
		}else {
			reportPlatformData(data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_ll_weixin:
			share2(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_ll_weixinc:
			share2(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_ll_qq:
			share2(SHARE_MEDIA.QQ);
			break;
		case R.id.share_ll_qzone:
			share2(SHARE_MEDIA.QZONE);
			break;
		case R.id.share_ll_sina:
			share2(SHARE_MEDIA.SINA);
			break;
		case R.id.share_ll_phone:
			// The SMS route skips the social share flow, so no analytics record is made for it
			// here.
			InvitePhoneActivity.start(mContext);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_share_activity);
		// No data load is needed, because the screen holds only the six buttons wired in initView.
		initView();
	}
}
