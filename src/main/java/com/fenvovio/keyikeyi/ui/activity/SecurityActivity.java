/*
 * Runs the account security screen: entries for changing the login password, pay password and
 * phone, plus bind or unbind buttons for Sina, WeChat and QQ, coded 1, 2 and 3 in every request
 * and switch. The per-platform state loads once from requestBasicInfo into thirdState, where 1
 * means bound and 2 means not bound. A click on a platform either starts UMeng OAuth and then
 * bindThirdParty, or calls canUnbind and then the unbind request. Each success updates the button
 * and the matching code in thirdState, so the next click takes the opposite path without
 * reloading.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.APIThirdState;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.RegistActivity;
import com.fenvovio.keyikeyi.ui.pay.ModifyPayActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SecurityActivity extends BaseTitleActivity implements View.OnClickListener {
  private RelativeLayout pwLayout, payLayout, phoneLayout;
  private TextView sinaText, qqText, weixinText, phoneText;
  /**
   * Null until loadThirdState succeeds, and platform clicks are ignored until then.
   */
  private APIThirdState thirdState;
  private UMShareAPI shareApi;
  /**
   * Shared by the bind and unbind flows; dismissProgress closes whichever dialog was shown last.
   */
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_security);
    initViews();
    // Must follow initViews: showLoginName may replace the phone row's click listener set there.
    initShare();
  }

  private void initViews() {
    setCommonTitleBackListener();
    setCommonTitleText("安全管理");
    setCommonTitleRightIvListener(null);
    pwLayout = (RelativeLayout) findViewById(R.id.security_rl_pw);
    payLayout = (RelativeLayout) findViewById(R.id.security_rl_pay);
    phoneLayout = (RelativeLayout) findViewById(R.id.security_rl_phone);
    sinaText = (TextView) findViewById(R.id.security_tv_sina);
    qqText = (TextView) findViewById(R.id.security_tv_qq);
    weixinText = (TextView) findViewById(R.id.security_tv_weixin);
    phoneText = (TextView) findViewById(R.id.security_tv_phone);

    pwLayout.setOnClickListener(this);
    payLayout.setOnClickListener(this);
    phoneLayout.setOnClickListener(this);
    sinaText.setOnClickListener(this);
    qqText.setOnClickListener(this);
    weixinText.setOnClickListener(this);
  }

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, SecurityActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // OAuth results come back through the activity result, so they are handed to UMShareAPI to
    // reach the UMAuthListener in doOauth.
    shareApi.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.security_rl_pw: {
        ModifyPWActivity2.launch(mContext, ModifyPWActivity2.FromWhere.MODIFY_PW);
        break;
      }

      case R.id.security_rl_pay: {
        ModifyPayActivity.start(mContext);
        break;
      }

      case R.id.security_rl_phone: {
        ModifyPhoneActivity.start3(mContext);
        break;
      }

      // Note the order of codes: Sina is 1, WeChat is 2 and QQ is 3, matching the server requests
      // and thirdState setters.
      case R.id.security_tv_sina:
        onThirdClick(1);
        break;
      case R.id.security_tv_qq:
        onThirdClick(3);
        break;
      case R.id.security_tv_weixin:
        onThirdClick(2);
        break;
    }
  }

  /**
   * Any code other than 2 is treated as bound. Example: QQ is 2, so a click on it authorizes;
   * WeChat is 1, so a click on it tries to unbind.
   */
  private void onThirdClick(int type) {
    if (thirdState == null) {
      return;
    }
    if (thirdState.getData() == null) {
      return;
    }
    SHARE_MEDIA media = SHARE_MEDIA.SINA;
    boolean needDoAuth = true;
    switch (type) {
      case 1:
        media = SHARE_MEDIA.SINA;
        if (thirdState.getData().getSina() == 2) {
          needDoAuth = true;
        }else {
          needDoAuth = false;
        }
        break;
      case 2:
        media = SHARE_MEDIA.WEIXIN;
        if (thirdState.getData().getWx() == 2) {
          needDoAuth = true;
        }else {
          needDoAuth = false;
        }
        break;
      case 3:
        media = SHARE_MEDIA.QQ;
        if (thirdState.getData().getQq() == 2) {
          needDoAuth = true;
        }else {
          needDoAuth = false;
        }
        break;
    }
    if (needDoAuth) {
      doOauth(media, type);
    } else {
      //执行解绑操作
      unbind(type);
    }
  }

  /**
   * The label shows the action a click will take: "解绑" (unbind) when bound and "绑定" (bind) on a
   * background when not.
   */
  private void setBindState(TextView textView, boolean isBinded) {
    if (isBinded) {
      textView.setText("解绑");
      textView.setTextColor(getResources().getColor(R.color.sfa5939));
      textView.setBackgroundResource(0);
      textView.setTextSize(14);
    } else {
      textView.setText("绑定");
      textView.setTextColor(getResources().getColor(R.color.white));
      textView.setBackgroundResource(R.drawable.thrid_bind_true);
      textView.setTextSize(15);
    }
  }

  /**
   * type is carried through the async chain so the reply updates the right button and state field.
   */
  private void doOauth(SHARE_MEDIA media, final int type) {
    shareApi.doOauthVerify(
        mContext,
        media,
        new UMAuthListener() {
          @Override
          public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.show(mContext, "取消授权");
          }

          @Override
          public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // WeChat returns its id under "openid", and the other platforms return it under "uid".
            String openid = "";
            if (platform == SHARE_MEDIA.WEIXIN) {
              openid = data.get("openid");
            } else {
              openid = (String) data.get("uid");
            }
            // Kept in the field so either server callback can close it.
            progressDialog = DialogUtils.showProgressDialog(mContext, "第三方绑定中···");
            AppContext.getRequestQueue()
                .add(
                    NetRequestUtils.bindThirdParty(
                        openid,
                        type,
                        new ResponseCallback() {
                          @Override
                          public void onErrorResponse(VolleyError volleyError) {
                            dismissProgress();
                            ToastUtils.show(mContext, "获取数据失败");
                          }

                          @Override
                          public void onResponse(Object obj) {
                            dismissProgress();
                            APIMsg resultInfo = APIMsg.parse(obj.toString());
                            if (resultInfo == null) {
                              ToastUtils.show(mContext, R.string.json_error);
                            } else {
                              ToastUtils.show(mContext, resultInfo.getMsg());
                              // On success, the local state is set to 1 instead of reloading,
                              // which sends the next click for this platform into unbind.
                              if (resultInfo.getStatus() == 200) {
                                switch (type) {
                                  case 1:
                                    setBindState(sinaText, true);
                                    thirdState.getData().setSina(1);
                                    break;
                                  case 2:
                                    setBindState(weixinText, true);
                                    thirdState.getData().setWx(1);
                                    break;
                                  case 3:
                                    setBindState(qqText, true);
                                    thirdState.getData().setQq(1);
                                    break;
                                }
                              }
                            }
                          }
                        }));
          }

          @Override
          public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            ToastUtils.show(mContext, "授权失败");
          }
        });
  }

  /**
   * Creates the UMeng API before any click can reach doOauth, then fills the phone row and starts
   * loading bind state.
   */
  private void initShare() {
    shareApi = UMShareAPI.get(this);
    showLoginName();
    loadThirdState();
  }

  /**
   * Unbinding must leave at least one login method. A login name matching
   * StringUtils.matchesRegexB counts as a non-third-party login and allows any unbind. Otherwise
   * one of the other two platforms must be in state 1. With no userCenterInfo, unbinding is
   * refused. Example: only QQ is bound and the login name does not match, so type 3 is refused.
   */
  private boolean canUnbind(int type) {

    //检测登陆信息中是否有 任意非第三方来源的登陆
    if (AppState.userCenterInfo == null) {

      return false;
    }
    if (StringUtils.matchesRegexB(AppState.userCenterInfo.getLoginname())) {
      return true;
    }
    //检测其他第三方绑定情况，由于只支持　微信，qq,新浪三种第三方登陆故省略
    switch (type){
      case 1:
        // thirdState and its data are non-null here, because unbind is only reached from
        // onThirdClick after its null checks.
        if(thirdState.getData().getQq()==1
            ||thirdState.getData().getWx()==1){
          return true;
        }
        return false;

      case 2:
        if(thirdState.getData().getQq()==1
            ||thirdState.getData().getSina()==1){
          return true;
        }
        return false;

      case 3:
        if(thirdState.getData().getSina()==1
            ||thirdState.getData().getWx()==1){
          return true;
        }
        return false;

      default:
        return false;

    }
  }

  /**
   * Checks isShowing so a second dismiss or an error after an earlier dismiss is harmless.
   */
  private void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Refuses to unbind locally, with no request, when it would leave no login method. Otherwise it
   * sends the unbind request for this platform code.
   */
  private void unbind(final int type) {
    //检测是否可以解绑
    if (!canUnbind(type)) {
      ToastUtils.show(mContext, "至少保留一种登录方式");
      return;
    }
    progressDialog = DialogUtils.showProgressDialog(mContext, "第三方解绑中···");
    AppContext.getRequestQueue()
        .add(
            NetRequestUtils.requestThirdTypeStatus(
                type,
                new ResponseCallback() {
                  @Override
                  public void onErrorResponse(VolleyError volleyError) {
                    dismissProgress();
                    ToastUtils.show(mContext, "获取数据失败");
                  }

                  @Override
                  public void onResponse(Object obj) {
                    dismissProgress();
                    APIMsg resultInfo = APIMsg.parse(obj.toString());
                    if (resultInfo == null) {
                      ToastUtils.show(mContext, R.string.json_error);
                    } else {
                      ToastUtils.show(mContext, resultInfo.getMsg());
                      if (resultInfo.getStatus() == 200) {
                        // On success, the code is set to 2 so the next click on this platform
                        // starts authorization again.
                        switch (type) {
                          case 1:
                            setBindState(sinaText, false);
                            thirdState.getData().setSina(2);
                            break;
                          case 2:
                            setBindState(weixinText, false);
                            thirdState.getData().setWx(2);
                            break;
                          case 3:
                            setBindState(qqText, false);
                            thirdState.getData().setQq(2);
                            break;
                        }
                      }
                    }
                  }
                }));
  }

  /**
   * On status 200, the parsed state replaces thirdState and all three buttons are redrawn. Any
   * other status only shows the server message.
   */
  private void loadThirdState() {
    AppContext.getRequestQueue()
        .add(
            NetRequestUtils.requestBasicInfo(
                new ResponseCallback() {
                  @Override
                  public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.show(mContext, "获取数据失败");
                  }

                  @Override
                  public void onResponse(Object obj) {
                    APIThirdState state = APIThirdState.parse(obj.toString());
                    if (state == null) {
                      ToastUtils.show(mContext, R.string.json_error);
                    } else {
                      if (state.getStatus() == 200) {
                        thirdState = state;
                        refreshThirdViews();
                      } else {
                        ToastUtils.show(mContext, state.getMsg());
                      }
                    }
                  }
                }));
  }

  /**
   * Each button is drawn from its code, with only 1 counting as bound.
   */
  private void refreshThirdViews() {
    if (thirdState == null) {
      return;
    }
    if (thirdState.getData() == null) {
      return;
    }
    setBindState(sinaText, thirdState.getData().getSina() == 1);
    setBindState(qqText, thirdState.getData().getQq() == 1);
    setBindState(weixinText, thirdState.getData().getWx() == 1);
  }

  /**
   * With no userCenterInfo, the row keeps its placeholder text and the ModifyPhoneActivity
   * listener. A login name matching matchesRegexB is shown as the phone number.
   */
  private void showLoginName() {
    if (AppState.userCenterInfo == null) {

      return;
    }
    if (StringUtils.matchesRegexB(AppState.userCenterInfo.getLoginname())) {

      phoneText.setText(AppState.userCenterInfo.getLoginname());
    }else {
      phoneText.setText("未绑定手机号");
      // Replaces the listener from initViews: without a phone login, the row opens RegistActivity
      // in BIND_PHONE mode instead of the phone change screen.
      phoneLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Passes the stored "oauth" string and "thirdType" int from DataManager to the
          // registration screen.
          DataManager dataManager = DataManager.getInstance(mContext);
          String oauth = dataManager.getString("oauth");
          int thirdType = dataManager.getInt("thirdType");
          RegistActivity.startWithThirdParty(mContext, RegistActivity.FromWhere.BIND_PHONE,
              oauth, thirdType, null, null);

        }
      });
    }
  }

}
