/*
 * Collects the profile details that finish a sign-up: nickname, gender, an optional birthday and
 * an optional avatar, and then submits them. The start method packs the phone, password and
 * third-party fields into the intent, and initData reads them back into fields. Tapping the avatar
 * opens the image chooser, and its result path is decoded into logoBitmap. submit checks the
 * nickname and builds a RegisterInfo. It then either posts a register request and logs in on
 * success, or hands the info to LoginHelper.addThirdParty, depending on fromWhere.
 */
package com.fenvovio.keyikeyi.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.ui.Activity_WebView;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.pickerview.TimePickerDialog;
import com.fenvovio.keyikeyi.ui.pickerview.WheelTime;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    private CircleImageView logoView;
    private TextView nextButton;
    private EditText nameEdit;

    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private RelativeLayout birthdayLayout;

    private TextView ruleText;
    private TextView birthdayText;
    private boolean isMale = true;//是否是男，默认男

    private ImageView returnView;

    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;

    /**
     * Used as is when the intent has no extras; otherwise initData replaces it with the
     * "fromWhere" extra. In submit, LOGIN sends a register request, and every other value goes
     * through addThirdParty.
     */
    private RegistActivity.FromWhere fromWhere = RegistActivity.FromWhere.LOGIN;
    private String phone;
    private String password;
    private String oauth;//第三方id
    private String nickname;//第三方用户昵称
    private String logoUrl;//第三方头像
    private int thirdType;//第三方登录类型


    /**
     * initData derives it from fromWhere, and it is passed to LoginHelper.login after a successful
     * register. BIND_PHONE has no case in initData, so it keeps the default 0.
     */
    private int loginType;//登录方式,1普通登录,2第三方登录

    /**
     * Stays null until an image comes back from the chooser. submit copies it into info.avatar
     * unchanged, null included.
     */
    private Bitmap logoBitmap;//logo图片

    private ImageLoader2 imageLoader;

    private void initViews() {
        logoView = (CircleImageView) findViewById(R.id.reg_iv_logo);
        returnView = (ImageView) findViewById(R.id.reg_iv_return);
        nextButton = (TextView) findViewById(R.id.reg_tv_next);
        ruleText = (TextView) findViewById(R.id.reg_tv_rule);
        birthdayText = (TextView) findViewById(R.id.reg_tv_date);
        nameEdit = (EditText) findViewById(R.id.reg_et_name);
        maleLayout = (RelativeLayout) findViewById(R.id.reg_rl_nan);
        femaleLayout = (RelativeLayout) findViewById(R.id.reg_rl_nv);
        birthdayLayout = (RelativeLayout) findViewById(R.id.reg_rl_date);

        logoView.setOnClickListener(this);
        returnView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        // Both sizes must cross a threshold for either adjustment to apply. The compact branch
        // needs height under 900 and width under 550, and the tall branch needs height over 2300
        // and width over 1340, so at most one branch runs. For example, 720 by 1280 matches
        // neither branch and keeps the margins from the XML.
        int screenWidth = ScreenUtils.getScreenWidth((Context) this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        getLogger().info("screenWidth:" + screenWidth);
        getLogger().info("screenHeight:" + screenHeight);
        //低分辨率小屏幕，需要进行布局的调整
        if (screenHeight < 900 && screenWidth < 550) {
            // This local logoView shadows the avatar field; it is the separate image with id
            // reg_iv_kylogo.
            ImageView logoView = (ImageView) findViewById(R.id.reg_iv_kylogo);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
            linearLayoutParams.topMargin = ScreenUtils.dpToPx(this, 10);
            logoView.setLayoutParams(linearLayoutParams);
        }

        //高分辨率布局适配
        if (screenHeight > 2300 && screenWidth > 1340) {
            //顶部的logo
            ImageView logoView = (ImageView) findViewById(R.id.reg_iv_kylogo);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
            linearLayoutParams.topMargin = ScreenUtils.dpToPx(this, 70);
            logoView.setLayoutParams(linearLayoutParams);

            TextView tv_login = (TextView) findViewById(R.id.reg_tv_login);
            LinearLayout.LayoutParams linearLayoutParams1 = (LinearLayout.LayoutParams) tv_login.getLayoutParams();
            linearLayoutParams1.topMargin = ScreenUtils.dpToPx(this, 30);
            tv_login.setLayoutParams(linearLayoutParams1);

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.reg_rl_bg);
            LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
            linearLayoutParams2.topMargin = ScreenUtils.dpToPx(this, 30);
            rl.setLayoutParams(linearLayoutParams2);
        }
    }

    /**
     * The extra keys must match those read in initData: "name" carries the nickname and "pw" the
     * password. fromWhere later decides which submit path runs.
     */
    public static void start(Activity activity, RegistActivity.FromWhere fromWhere, String phone, String pw, String oauth, int thirdType, String nickname, String logoUrl) {
        // This is a static value on SelectionCache, and it is set before launching so that the
        // chooser opened from onClick later sees the one-image limit.
        SelectionCache.maxSelectCount = 1;//头像只能选择一张
        Intent intent = new Intent(activity, RegInfoActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("phone", phone);
        intent.putExtra("oauth", oauth);
        intent.putExtra("name", nickname);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("thirdType", thirdType);
        intent.putExtra("pw", pw);
        activity.startActivity(intent);
    }


    /**
     * 添加第三方信息
     */
    private void register(RegisterInfo info) {
        // A new LoginHelper is built on each call from mContext, and the whole RegisterInfo is
        // passed to it.
        LoginHelper loginHelper = new LoginHelper(mContext);
        loginHelper.addThirdParty(info);
    }

    private void showLogo(String path) {
        // Keeps the decoded bitmap in logoBitmap so submit can send it. bringToFront raises the
        // avatar in its parent's drawing order so it is not hidden.
        logoBitmap = BitmapFactory.decodeFile(path);
        logoView.setImageBitmap(logoBitmap);
        logoView.bringToFront();
    }

    private void initData() {
        requestQueue = AppContext.getRequestQueue();
        imageLoader = GlideImageLoaders.with(this);
        // Without extras every field keeps its default. The getString calls with a "" default
        // leave oauth, nickname and logoUrl empty rather than null when a key is missing, while
        // phone and password can stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromWhere = (RegistActivity.FromWhere) getIntent().getExtras().get("fromWhere");
            phone = getIntent().getExtras().getString("phone");
            password = getIntent().getExtras().getString("pw");
            oauth = getIntent().getExtras().getString("oauth", "");
            nickname = getIntent().getExtras().getString("name", "");
            logoUrl = getIntent().getExtras().getString("logoUrl", "");
            thirdType = getIntent().getExtras().getInt("thirdType", 0);
        }

        // LOGIN maps to loginType 1 and THRID to 2. Only THRID prefills the avatar and the name.
        switch (fromWhere) {
            case LOGIN:
                loginType = 1;
                break;
            case THRID:
                loginType = 2;
                // The remote avatar is only displayed here; logoBitmap stays null, and the URL
                // reaches the server as info.face instead.
                if (!StringUtils.isBlank(logoUrl)) {
                    logoView.bringToFront();
                    imageLoader.loadBitmap(logoUrl, logoView);
                }

                if (!StringUtils.isBlank(nickname)) {
                    nameEdit.setText(nickname);
                }
                break;
        }
    }

    private void dismissProgress() {
        // Does nothing when no dialog has been shown yet or when it is already closed, so both
        // callbacks can call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void submit() {

        // The checks run in order: a blank nickname first, then the byte-length limit in
        // StringUtils. A RegisterInfo is built only when both pass.
        if (StringUtils.isBlank(nameEdit.getText().toString())) {
            ToastUtils.show(mContext, "请输入昵称");
        } else if (StringUtils.isOverByteLimit(nameEdit.getText().toString())) {
            ToastUtils.show(mContext, "昵称过长");
        } else {
            RegisterInfo info = new RegisterInfo();
            info.nickname = nameEdit.getText().toString();
            info.avatar = logoBitmap;
            info.phone = phone;
            info.password = password;
            // isMale starts true, so a user who never touches the gender rows submits "M".
            info.sex = isMale ? "M" : "F";
            info.thirdType = thirdType;
            info.oauth = oauth;
            info.face = logoUrl;
            // This literal counts as the value for no date picked and becomes an empty birthday.
            // dateSetListener only ever writes yyyy-MM-dd text, so any other content is a chosen
            // date.
            if (birthdayText.getText().toString().equals("年/月/日")) {
                info.birthday = "";
            } else {
                info.birthday = birthdayText.getText().toString();
            }

            // The LOGIN route posts a register request. Every other route, in practice THRID from
            // RegistActivity.goNext, skips it and calls register.
            if (fromWhere == RegistActivity.FromWhere.LOGIN) {
                progressDialog = DialogUtils.showProgressDialog(mContext, "注册中···");
                Request request = NetRequestUtils.buildRegisterRequest(info, new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        ToastUtils.show(mContext, "注册失败");
                    }

                    @Override
                    public void onResponse(Object response) {
                        getLogger().debug("response:" + response.toString());
                        // If parsing fails, the user sees a JSON error toast. Otherwise the server
                        // message is shown whatever the status is, and only status 200 goes on to
                        // log in with the phone and password this activity received.
                        APIMsg msg = APIMsg.parse(response.toString());
                        if (msg == null) {
                            dismissProgress();
                            ToastUtils.show(mContext, R.string.json_error);
                            return;
                        }
                        ToastUtils.show(mContext, msg.getMsg());
                        dismissProgress();
                        if (msg.getStatus() == 200) {
                            LoginHelper loginHelper = new LoginHelper(mContext, phone, password);
                            loginHelper.login(loginType, thirdType, oauth, "", "");//注册成功后进行登录操作
                        }
                    }
                });
                // The request runs asynchronously on the shared queue, and both callbacks close
                // progressDialog themselves.
                requestQueue.add(request);
            } else {
                register(info);
            }
        }
    }

    private void toggleGender() {
        // Flips isMale and swaps both row backgrounds together, so exactly one row shows as
        // selected. Both rows call this method, so each tap on either row switches the choice.
        if (isMale) {
            //如果是男
            isMale = false;
            maleLayout.setBackgroundResource(R.drawable.reg_nan_false);
            femaleLayout.setBackgroundResource(R.drawable.reg_nv_true);
        } else {
            isMale = true;
            maleLayout.setBackgroundResource(R.drawable.reg_nan_true);
            femaleLayout.setBackgroundResource(R.drawable.reg_nv_false);
        }
    }


    private void showDatePicker() {
        // Shows year, month and day wheels starting on a fixed year; the result arrives in
        // dateSetListener.
        TimePickerDialog pickerDialog = new TimePickerDialog(this, WheelTime.Type.YEAR_MONTH_DAY);
        pickerDialog.setYear(2016);
        pickerDialog.setOnTimeSelectListener(dateSetListener);
        pickerDialog.show();
    }

    private TimePickerDialog.OnTimeSelectListener dateSetListener = new TimePickerDialog.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date currentDate) {
            //判断是否大于当前时间
            if (currentDate.getTime() > (new Date()).getTime()) {
                ToastUtils.show(mContext, "不能选择未来时间");
            } else {
                // Formats the date in the default locale; this exact text is what submit sends as
                // the birthday.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(sdf.format(currentDate));
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 100 matches startActivityForResult in onClick. The chooser must also
        // return 100 as its result code, so any other result code skips showLogo.
        if (requestCode == 100 && resultCode == requestCode) {
            showLogo(data.getStringExtra("path"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_tv_next:
                submit();
                break;
            case R.id.reg_iv_return:
                finish();
                break;
            case R.id.reg_iv_logo:
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), ImageChooserMainActivity.class);
                intent.putExtra("type", 4);
                // The request code 100 here must match the check in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.reg_rl_nan:
                toggleGender();
                break;
            case R.id.reg_rl_nv:
                toggleGender();
                break;
            case R.id.reg_rl_date:
                showDatePicker();
                break;
            case R.id.reg_tv_rule:
                // Opens the registration agreement page in Activity_WebView with its title.
                Activity_WebView.start(this, "http://m.app.example/index.php/Sys/protocol.html", "注册协议");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initData runs after initViews
        // because it writes into nameEdit and logoView.
        setContentView(R.layout.activity_regist2);
        initViews();
        initData();
    }
}
