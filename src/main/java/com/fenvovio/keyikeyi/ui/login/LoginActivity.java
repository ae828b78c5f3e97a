/*
 * Runs the login screen, offering phone/password login and third-party OAuth through UMShareAPI
 * for Sina, WeChat and QQ, plus links to password reset, phone reset and registration. onCreate
 * creates the image loader, binds views, then runs initSdk, which uses logoImage and so must
 * follow initViews. Password login requires both fields and hands them to LoginHelper with
 * loginType 1. OAuth runs two callbacks: authorization yields an id, a profile request yields a
 * name and avatar URL, and then LoginHelper runs with loginType 2. Typing an 11-character account
 * looks up a stored avatar through accountHelper.
 */
package com.fenvovio.keyikeyi.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.ui.Activity_ForgetPhone;
import com.fenvovio.keyikeyi.ui.Fragment_SlidingMenu;
import com.fenvovio.keyikeyi.ui.activity.ModifyPWActivity2;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView sinaIcon;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView eyeIcon;
    private ImageView defaultLogoIcon;

    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetView;

    private EditText accountEdit;
    private EditText passwordEdit;

    private CircleImageView logoImage;
    private RelativeLayout eyeLayout;

    private UMShareAPI shareApi;

    /**
     * Set by startOauth to 1 for Sina, 2 for WeChat or 3 for QQ. It stays 0 until an OAuth
     * attempt, and password login passes whatever value it holds.
     */
    private int oauthType;
    // 1:密码 2:第三方
    private int loginType;

    private DataManager accountHelper;

    private ImageLoader2 imageLoader;

    /**
     * Starts false, matching the password input type; togglePasswordVisible flips it.
     */
    private boolean passwordVisible;

    private void initViews() {
        sinaIcon = (ImageView) findViewById(R.id.login_iv_sina);
        weixinIcon = (ImageView) findViewById(R.id.login_iv_weixin);
        qqIcon = (ImageView) findViewById(R.id.login_iv_qq);
        eyeIcon = (ImageView) findViewById(R.id.login_iv_see);
        defaultLogoIcon = (ImageView) findViewById(R.id.login_iv_logo_def);
        eyeLayout = (RelativeLayout) findViewById(R.id.login_rl_see);
        logoImage = (CircleImageView) findViewById(R.id.login_iv_logo);
        loginButton = (TextView) findViewById(R.id.login_tv_login);
        registerButton = (TextView) findViewById(R.id.login_tv_reg);
        forgetView = (TextView) findViewById(R.id.login_tv_forget);
        accountEdit = (EditText) findViewById(R.id.login_et_name);
        passwordEdit = (EditText) findViewById(R.id.login_et_pw);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        findViewById(R.id.login_tv_forget_phone).setOnClickListener(this);
        eyeLayout.setOnClickListener(this);

        accountEdit.addTextChangedListener(accountWatcher);

        // Shows the placeholder color and the default logo icon at startup.
        showAvatar((String) null);
    }

    /**
     * Records the platform code first, because the nested profile callback passes oauthType to
     * LoginHelper.
     */
    private void startOauth(int type, SHARE_MEDIA media) {
        oauthType = type;
        shareApi.doOauthVerify(self(), media, authListener);
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    private void showAvatar(String url) {
        // A null URL shows the placeholder color and default logo; a non-null URL does not hide
        // the default logo itself, so callers hide it first.
        if (url == null) {
            logoImage.setImageResource(R.color.se4e5e0);
            defaultLogoIcon.setVisibility(View.VISIBLE);
        } else {
            imageLoader.loadBitmap(url, logoImage);
        }
    }

    /**
     * Lets anonymous listeners pass the activity where this would mean the listener.
     */
    private LoginActivity self() {
        return this;
    }

    private void saveOauthInfo(String url) {
        // Writes static fields on Fragment_SlidingMenu.FaceState: a pending flag set to true and
        // the avatar URL, which may be empty or null.
        Fragment_SlidingMenu.FaceState.faceUploadPending = true;
        Fragment_SlidingMenu.FaceState.defaultFaceUrl = url;
    }

    private void initSdk() {
        logoImage.setBorderWidth(0);
        // startOauth and onActivityResult both dereference shareApi, which is only set here.
        shareApi = UMShareAPI.get(this);
        accountHelper = DataManager.getInstance(LoginActivity.this);
    }

    private void togglePasswordVisible() {
        if (passwordVisible) {
            // The hidden state uses the text class with the password variation, while the visible
            // state sets only the visible-password variation.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible = false;
            eyeIcon.setImageResource(R.drawable.login_iv_pw_see);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
            eyeIcon.setImageResource(R.drawable.login_iv_pw_see2);
        }

        // After the input type changes, the selection is moved to the end so the cursor sits after
        // the last character.
        CharSequence input = passwordEdit.getText();
        if (input instanceof Spannable) {
            Spannable spanText = (Spannable) input;
            Selection.setSelection(spanText, input.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the SDK can finish the authorization it started through
        // doOauthVerify.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_rl_see:
                togglePasswordVisible();
                break;
            case R.id.login_tv_forget:
                ModifyPWActivity2.launch(self(), ModifyPWActivity2.FromWhere.FORGET);
                break;
            case R.id.login_tv_forget_phone:
                startActivity(new Intent(self(), Activity_ForgetPhone.class));
                break;
            case R.id.login_iv_weixin:
                startOauth(2, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_iv_qq:
                startOauth(3, SHARE_MEDIA.QQ);
                break;
            case R.id.login_iv_sina:
                startOauth(1, SHARE_MEDIA.SINA);
                break;
            case R.id.login_tv_login:
                // Set to 1 even when the fields turn out to be empty.
                loginType = 1;
                String phone = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Values are not trimmed, so input made only of spaces counts as filled.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                    LoginHelper loginHelper = new LoginHelper(this, phone, password);
                    // The OAuth id, name and URL are null for password login.
                    loginHelper.login(loginType, oauthType, null, null, null);
                } else {
                    ToastUtils.show(self(), R.string.toast_login);
                }
                break;
            case R.id.login_tv_reg:
                RegistActivity.start(self(), RegistActivity.FromWhere.LOGIN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        imageLoader = GlideImageLoaders.with(this);
        initViews();
        initSdk();
    }

    private TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only exactly 11 characters trigger a lookup of the trimmed text; a null face leaves
            // the current display as it is. Any other length restores the placeholder, so deleting
            // one digit of 11 resets the avatar.
            if (s.length() == 11) {
                String face = accountHelper.getFaceByPhone(s.toString().trim());
                if (face != null) {
                    defaultLogoIcon.setVisibility(View.GONE);
                    showAvatar(face);
                }
            } else {
                defaultLogoIcon.setVisibility(View.VISIBLE);
                logoImage.setImageResource(R.color.se4e5e0);
            }
        }
    };

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(final SHARE_MEDIA Platform, int action, Map<String, String> data) {
            String token;
            // WeChat supplies its user id under "openid", while the other platforms use "uid".
            if (Platform == SHARE_MEDIA.WEIXIN){
                token = data.get("openid");
            }else{
                token = data.get("uid");
            }
            final String oauth = token;
            // A second request fetches the profile; the id is captured in the final oauth for the
            // nested callback.
            shareApi.getPlatformInfo(mContext, Platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA Platform, int arg1, Map<String, String> arg2) {
                    // Platforms other than the three keep empty strings, and a missing key yields
                    // null.
                    String name = "";
                    String url = "";
                    if (Platform == SHARE_MEDIA.WEIXIN) {
                        name = arg2.get("nickname");
                        url = arg2.get("headimgurl");
                    } else if (Platform == SHARE_MEDIA.QQ) {
                        name = arg2.get("screen_name");
                        url = arg2.get("profile_image_url");
                    } else if (Platform == SHARE_MEDIA.SINA) {
                        name = arg2.get("screen_name");
                        url = arg2.get("profile_image_url");
                    }
                    getLogger().debug("name:" + name);
                    getLogger().debug("url:" + url);
                    getLogger().debug("oauth:" + oauth);
                    loginType = 2;

                    LoginHelper loginHelper = new LoginHelper(LoginActivity.this);
                    loginHelper.login(loginType, oauthType, oauth, name, url);

                    // Runs after the login request is started, storing the avatar URL for the
                    // sliding menu state.
                    saveOauthInfo(url);
                }

                @Override
                public void onCancel(SHARE_MEDIA arg0, int arg1) {
                    // Cancellation in either the authorization or the profile stage shows the same
                    // toast.
                    ToastUtils.show(self(), "取消授权");
                }

                @Override
                public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
                    // Failure in either stage shows the same toast, and no login is attempted.
                    ToastUtils.show(self(), "授权失败");
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0, int arg1) {
            ToastUtils.show(self(), "取消授权");
        }

        @Override
        public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            ToastUtils.show(self(), "授权失败");
        }
    };

}
