/*
 * Shows the signed-in user's profile inside a pull-to-zoom scroll view and lets the user edit it.
 * The view has three tabbed sections: profile fields, personal/company/charity certification
 * status, and a list of roles. initData takes the user from AppState, or fetches it through
 * LoginHelper when absent, then shows the cached avatar and requests certification status and
 * roles on the shared Volley queue. Every field edit, whether from a dialog or a wheel picker,
 * first writes the new text into its TextView and then calls saveUserInfo. saveUserInfo rebuilds a
 * whole APIUserInfo from all the TextViews and submits it, so the TextViews act as the working
 * copy of the profile. A picked avatar comes back through onActivityResult and is uploaded, and
 * the certification status is requested again on every onRestart.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synenia.citylistlib.model.Area;
import com.synenia.citylistlib.model.City;
import com.synenia.citylistlib.model.Province;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.adapter.MyRoleAdapter;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.Approve_Info;
import com.fenvovio.keyikeyi.obj.UserDegree;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithApprove;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithRoleArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUpdateFace;
import com.fenvovio.keyikeyi.obj.apiobj.APIRole;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserInfo;
import com.fenvovio.keyikeyi.tt.utils.NetworkUtil;
import com.fenvovio.keyikeyi.ui.approve.ApproveActivity;
import com.fenvovio.keyikeyi.ui.approve.CharityAddActivity;
import com.fenvovio.keyikeyi.ui.approve.CharityInfoActivity;
import com.fenvovio.keyikeyi.ui.approve.CompanyAddActivity;
import com.fenvovio.keyikeyi.ui.approve.CompanyInfoActivity;
import com.fenvovio.keyikeyi.ui.approve.PersonalAddActivity;
import com.fenvovio.keyikeyi.ui.approve.PersonalInfoActivity;
import com.fenvovio.keyikeyi.ui.dialog.EditInfoDialog;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.component.ScrollViewForOnScrollChangeListener;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.ui.noscrollview.NoScrollListView;
import com.fenvovio.keyikeyi.ui.pickerview.TimePickerDialog;
import com.fenvovio.keyikeyi.ui.pickerview.WheelTime;
import com.fenvovio.keyikeyi.ui.pullzoomview.PullToZoomScrollViewEx;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceHelper;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.yang.picker.OptionsPicker;
import com.yang.picker.WheelPickerDialog;
import com.yang.picker.wheel.adapter.WheelAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料搞页面
 */
public class UserInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    // 内容滚动抽屉控件
    private PullToZoomScrollViewEx scrollView;
    // 头像
    private CircleImageView avatarView;
    // 底部指示器
    private View infoIndicator, approveIndicator, roleIndicator;
    /**
     * Holds the dialog opened by updateUserInfo so that dismissProgress can close it from either
     * response callback. Each new submit replaces it.
     */
    private ProgressDialog progressDialog;
    /**
     * These three are assigned in initData, so every method that loads images, reads the cache or
     * queues a request must run after onCreate.
     */
    private ImageLoader2 imageLoader;
    private DataManager userCache;
    private RequestQueue requestQueue;
    // 个人认证状态
    private LinearLayout personalApproveLayout;
    // 企业认证状态
    private LinearLayout companyApproveLayout;
    // 公益认证状态
    private LinearLayout charityApproveLayout;
    // 认证状态的图片
    private ImageView personalApproveIcon;
    // 认证状态的图片
    private ImageView companyApproveIcon;
    // 认证状态的图片
    private ImageView charityApproveIcon;
    // 认证状态的字样
    private TextView personalApproveText;
    // 认证状态的字样
    private TextView companyApproveText;
    // 认证状态的字样
    private TextView charityApproveText;
    // 管理员
    private NoScrollListView roleListView;
    // 认证信息
    private Approve_Info approveInfo;
    // 角色列表
    private ArrayList<APIRole> roles;
    /**
     * The displayed profile values. buildUserInfoFromViews reads them back, except nicknameText,
     * so the nickname is taken from headerNicknameText only. That is why editNickname updates both
     * views together.
     */
    private TextView headerNicknameText, nicknameText, nameText, sexText, phoneText, emailText, birthdayText,
            educationText,
            jobText, areaText, addressText;

    /**
     * The row and tab layouts are click targets that onClick dispatches by view id. titleLayout is
     * instead faded in by the scroll listener.
     */
    private RelativeLayout titleLayout, nicknameLayout, nameLayout,
            sexLayout, phoneLayout, emailLayout, birthdayLayout, educationLayout, jobLayout,
            areaLayout, addressLayout,
            infoLayout, approveLayout, roleLayout;

    /**
     * showSection keeps at most one of these sections visible at a time, together with its
     * matching indicator.
     */
    private LinearLayout infoSection, approveSection, roleSection;

    // date for email ui logic
    private APIUserInfo userInfo;
    /**
     * The address text captured when the address row is tapped. updateUserInfo writes it back if
     * the server answers with status 202. It is set only in that onClick branch, so before any
     * address edit it is null.
     */
    private String oldAddress;

    /**
     * Limits the shared image selection to one picture before launching, because the avatar
     * chooser opened later from this screen reads SelectionCache.
     */
    public static void start(Activity activity) {
        SelectionCache.maxSelectCount = 1;
        Intent mIntent = new Intent(activity, UserInfoActivity.class);
        activity.startActivity(mIntent);
    }

    /**
     * initViews must run before initData, because initData and its network callbacks write into
     * the views that initViews looks up.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        initData();
    }

    /**
     * Clears the static selection cache shared with the image chooser before this screen goes
     * away.
     */
    @Override
    protected void onDestroy() {
        SelectionCache.clearSelectedPaths();
        super.onDestroy();
    }

    /**
     * 生日选择按钮响应回调
     */
    private TimePickerDialog.OnTimeSelectListener birthdayPickerListener = new TimePickerDialog.OnTimeSelectListener() {

        // Rejects any date later than the current moment with a toast and leaves the text
        // unchanged. Otherwise it writes the date as a four-digit year, a two-digit month and a
        // two-digit day joined by dashes, then saves.
        @Override
        public void onTimeSelect(Date date) {
            if (date.getTime() > new Date().getTime()) {
                ToastUtils.show(mContext, "不能选择未来时间");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(sdf.format(date));
                saveUserInfo();
            }
        }
    };

    /**
     * 个人资料板块与个人认证板块、管理员板块之间的切换
     *
     * @param i
     */
    private void showSection(int i) {
        // Hides everything first so that only the chosen section and indicator become visible. A
        // value other than 1, 2 or 3 leaves all three sections hidden.
        hideSections();
        switch (i) {
            case 1:
                infoIndicator.setVisibility(View.VISIBLE);
                infoSection.setVisibility(View.VISIBLE);
                break;
            case 2:
                approveIndicator.setVisibility(View.VISIBLE);
                approveSection.setVisibility(View.VISIBLE);
                break;
            case 3:
                roleIndicator.setVisibility(View.VISIBLE);
                roleSection.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 向服务器提交用户信息
     *
     * @param userInfo
     */
    private void updateUserInfo(final APIUserInfo userInfo) {
        // The progress dialog stays open until either the error callback or the response callback
        // calls dismissProgress.
        progressDialog = DialogUtils.showProgressDialog(mContext, "修改中···");
        StringRequest request = NetRequestUtils.updateUserInfo(userInfo, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(mContext, "修改个人资料失败");
                dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                dismissProgress();
                APIRequestResultBase result = null;
                // A parse failure is swallowed and leaves result null. In that case only the
                // dialog is closed and no toast appears.
                try {
                    result = APIRequestResultBase.parse(response.toString().trim());
                } catch (Exception e) {
                }
                if (result != null) {
                    ToastUtils.show(mContext, result.getMsg());
                    // The server message is shown for any parsed result. Status 200 drops the
                    // cached user entry and replaces AppState.userInfo with the values now on
                    // screen. Status 202 restores addressText to oldAddress. Any other status
                    // leaves the views showing the rejected values.
                    if (result.getStatus() == 200) {
                        userCache.deleteCache(APIUserInfo.TAG);
                        cacheUserInfo();
                    } else if (result.getStatus() == 202) {
                        addressText.setText(oldAddress);
                    }

                }
            }
        });
        // Queuing returns at once, and the callbacks above run later when the response arrives.
        requestQueue.add(request);
    }

    private void loadAvatar(String faceUrl) {
        // Delegates to the Glide-based loader, which fetches the URL into the circular avatar
        // view.
        imageLoader.loadBitmap(faceUrl, avatarView);
    }

    /**
     * 展示编辑个人属性的弹窗
     *
     * @param title
     *            提示信息
     * @param textView
     *            属性的文本控件
     * @param multi
     *            是否允许多行
     * @param wordCount
     *            最大文本长度
     */
    private void editTextField(String title, final TextView textView, boolean multi, final int wordCount) {
        // The dialog is prefilled with the field's current text, and multi decides whether it
        // allows several lines.
        EditInfoDialog d = new EditInfoDialog(UserInfoActivity.this, title, textView.getText().toString(), multi);
        d.setListener(new EditInfoDialog.EditInfoListener() {

            @Override
            public void onTextConfirmed(String result) {
                // Confirming the same text does nothing and sends no save. Longer text is rejected
                // with a toast and the view keeps its old value. For example, with wordCount 60 a
                // 61-character job is refused, while 60 characters are accepted and saved.
                if (!textView.getText().toString().equals(result)) {
                    if (result.length() > wordCount) {
                        ToastUtils.show(mContext, "最大长度为" + wordCount);
                    } else {
                        textView.setText(result);
                        saveUserInfo();
                    }
                }
            }
        });
        d.show();
    }

    private void initViews() {
        // Wires the title's back action. The scroll view is then built from three separately
        // inflated layouts.
        setCommonTitleBackListener();

        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.user_sv);

        // Inflated with no parent and then handed to the zoom scroll view. The header holds the
        // tabs, nickname and avatar, the zoom view is the stretchable background, and the content
        // holds the three sections.
        View headerView = LayoutInflater.from(this).inflate(R.layout.user_info_header, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.user_info_zoomview, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_info_content, null, false);
        // Turns parallax off so the header scrolls with the content instead of moving at a
        // different rate.
        scrollView.setParallax(false);
        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        // The editable rows live in the content layout, so they must be looked up on contentView
        // rather than on the activity.
        nicknameLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_nickname);
        nameLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_name);
        sexLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_sex);
        phoneLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_phone);
        emailLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_email);
        birthdayLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_birthday);
        educationLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_education);
        jobLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_job);
        areaLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_area);
        addressLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl_address);

        // The three tab headers in the header layout. Their ids map to showSection 1, 2 and 3 in
        // onClick.
        infoLayout = (RelativeLayout) headerView.findViewById(R.id.user_rl_info);
        approveLayout = (RelativeLayout) headerView.findViewById(R.id.user_rl_approve);
        roleLayout = (RelativeLayout) headerView.findViewById(R.id.user_rl_role);

        // titleLayout belongs to the activity's own layout, so it is found with the activity's
        // findViewById rather than on an inflated view.
        titleLayout = (RelativeLayout) findViewById(R.id.user_rl_title);

        infoSection = (LinearLayout) contentView.findViewById(R.id.user_ll_info);
        roleSection = (LinearLayout) contentView.findViewById(R.id.user_ll_role);
        approveSection = (LinearLayout) contentView.findViewById(R.id.user_ll_approve);

        infoIndicator = headerView.findViewById(R.id.user_view_info);
        approveIndicator = headerView.findViewById(R.id.user_view_approve);
        roleIndicator = headerView.findViewById(R.id.user_view_role);

        // The header nickname and the content nickname are two separate views. Only the header one
        // is made clickable, and it opens the same editor as the nickname row.
        headerNicknameText = (TextView) headerView.findViewById(R.id.info_tv_nickname);
        nicknameText = (TextView) contentView.findViewById(R.id.info_tv_nickname2);
        nameText = (TextView) contentView.findViewById(R.id.info_tv_name);
        sexText = (TextView) contentView.findViewById(R.id.info_tv_sex);
        phoneText = (TextView) contentView.findViewById(R.id.info_tv_phone);
        emailText = (TextView) contentView.findViewById(R.id.info_tv_email);
        birthdayText = (TextView) contentView.findViewById(R.id.info_tv_birthday);
        educationText = (TextView) contentView.findViewById(R.id.info_tv_education);
        jobText = (TextView) contentView.findViewById(R.id.info_tv_job);
        areaText = (TextView) contentView.findViewById(R.id.info_tv_area);
        addressText = (TextView) contentView.findViewById(R.id.info_tv_address);

        avatarView = (CircleImageView) headerView.findViewById(R.id.info_iv_logo);

        // Every clickable view routes to this activity's onClick, which tells them apart by id. A
        // view left out here never reacts to taps.
        nicknameLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        headerNicknameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        infoLayout.setOnClickListener(this);
        approveLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);

        // A second circle image behind the avatar gets a 3dp semi-transparent white border,
        // converted to pixels for this screen's density.
        CircleImageView headericon2 = (CircleImageView) headerView.findViewById(R.id.info_iv_logobg);
        headericon2.setBorderColor(getResources().getColor(R.color.transparent50_white));
        headericon2.setBorderWidth(ScreenUtils.dpToPx(this, 3));

        // 初始化当前页面下的个人认证板块中的认证状态的ImageView和TextView
        personalApproveIcon = (ImageView) contentView.findViewById(R.id.approve_iv_personal);
        // These icons and texts are filled in by showApproveStatus once certification data
        // arrives.
        companyApproveIcon = (ImageView) contentView.findViewById(R.id.approve_iv_company);
        charityApproveIcon = (ImageView) contentView.findViewById(R.id.approve_iv_charity);
        personalApproveText = (TextView) contentView.findViewById(R.id.approve_tv_personal);
        companyApproveText = (TextView) contentView.findViewById(R.id.approve_tv_company);
        charityApproveText = (TextView) contentView.findViewById(R.id.approve_tv_charity);
        // 初始化个人/企业/公益认证按钮的Layout
        personalApproveLayout = (LinearLayout) contentView.findViewById(R.id.approve_ll_personal);
        companyApproveLayout = (LinearLayout) contentView.findViewById(R.id.approve_ll_company);
        charityApproveLayout = (LinearLayout) contentView.findViewById(R.id.approve_ll_charity);
        // The three certification rows need approveInfo. Until loadApproveStatus succeeds, a tap
        // only shows a "loading" toast.
        personalApproveLayout.setOnClickListener(this);
        companyApproveLayout.setOnClickListener(this);
        charityApproveLayout.setOnClickListener(this);
        // 初始化管理员列表
        roleListView = (NoScrollListView) contentView.findViewById(R.id.listview_roles);

        // 设置顶部的顶部栏的初始透明度
        titleLayout.setAlpha(0);

        // Attached last, because the listener changes titleLayout, which must already be found and
        // set to alpha 0.
        initScrollListener();
    }

    /**
     * 将个人资料信息展示出来
     *
     * @param userInfo
     */
    private void showUserInfo(APIUserInfo userInfo) {
        // Stores the email in preferences under the key "email" before filling the views.
        PreferenceHelper.getInstance(this).setString("email", userInfo.getEmail());
        headerNicknameText.setText(userInfo.getNickname());
        nicknameText.setText(userInfo.getNickname());
        nameText.setText(userInfo.getName());
        phoneText.setText(userInfo.getPhone());
        // Sex code "M" shows as male, and any other value shows as female.
        sexText.setText(userInfo.getSex().equals("M") ? "男" : "女");
        // An email_status of 0 shows the pending-verification text instead of the address. Any
        // other status shows the address masked by StringUtils.
        if (userInfo.getEmail_status() == 0) {
            emailText.setText("待验证");
        } else {
            emailText.setText(StringUtils.maskEmail(userInfo.getEmail()));
        }
        birthdayText.setText(userInfo.getBirthday());
        jobText.setText(userInfo.getJob());
        areaText.setText(userInfo.getArea());
        addressText.setText(userInfo.getAddress());
        String eduCode = userInfo.getEducation();
        // A null code or the code "0" is skipped and educationText keeps whatever it held. Any
        // other code is looked up in UserDegree's map to show its label.
        if (eduCode != null && !eduCode.equalsIgnoreCase("0")) {
            String education = (String) UserDegree.getMap().get(userInfo.getEducation());
            educationText.setText(education);
        }
    }

    private void initData() {
        // The queue, cache and loader are assigned first, because the loading calls below use
        // them.
        requestQueue = AppContext.getRequestQueue();
        userCache = DataManager.getInstance(this);
        imageLoader = GlideImageLoaders.with(this);

        // Without a cached user, the profile is fetched through LoginHelper (10 is passed as
        // given) and shown in onDone. Until then the userInfo field is null, so the email row
        // ignores taps and saveUserInfo only shows a toast.
        if (AppState.userInfo == null) {
            LoginHelper mLoginHelper = new LoginHelper(this);
            mLoginHelper.fetchUserInfo(10, new LoginHelper.SimpleCallback() {

                @Override
                public void onDone() {
                    userInfo = AppState.userInfo;
                    showUserInfo(userInfo);
                }
            });

        } else {
            userInfo = AppState.userInfo;
            showUserInfo(userInfo);
        }

        // The avatar URL comes from DataManager rather than from the user object. When it is null
        // the default avatar image stays.
        String faceUrl = userCache.getCurrentFace();
        if (faceUrl != null)
            loadAvatar(faceUrl);

        loadApproveStatus();
        // roles starts empty and is replaced only when loadRoles gets a status 200 response.
        roles = new ArrayList<APIRole>();
        loadRoles();
    }

    // 请求角色列表, 在管理员板块中展示
    private void loadRoles() {
        // Network errors are ignored. The adapter is set only on status 200, so on any other
        // outcome the role list stays empty.
        requestQueue.add(NetRequestUtils.requestUserCenter(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase result = APIRequestResultWithRoleArray.parse(response.toString());
                if (result != null && result.getStatus() == 200) {
                    roles = ((APIRequestResultWithRoleArray) result).getData();
                    roleListView.setAdapter(new MyRoleAdapter(mContext, roles));
                }
            }
        }));
    }

    /**
     * Fades the title bar in as the content scrolls. Alpha is scrollY divided by how far the
     * scroll view can travel, which is its child's height minus its own height.
     */
    private void initScrollListener() {
        scrollView.setScrollViewListener(new ScrollViewForOnScrollChangeListener.ScrollListener() {

            @Override
            public void onScrollChanged(ScrollViewForOnScrollChangeListener view, int scrollX, int scrollY,
                    int oldScrollX, int oldScrollY) {
                // Example: content 2000px tall in an 800px view gives a range of 1200. A scrollY
                // of 600 gives alpha 0.5, and the bottom at 1200 gives 1.0.
                int height = view.getHeight();
                int realheight = view.getChildAt(0).getMeasuredHeight() - height;
                float q = scrollY / (float) realheight;

                titleLayout.setAlpha(q);
            }
        });
    }

    private void hideSections() {
        // Hides all three indicators and all three sections, leaving the caller to show one pair.
        infoIndicator.setVisibility(View.GONE);
        approveIndicator.setVisibility(View.GONE);
        roleIndicator.setVisibility(View.GONE);
        infoSection.setVisibility(View.GONE);
        approveSection.setVisibility(View.GONE);
        roleSection.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id. Ids not listed below fall to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.info_iv_logo:
                chooseAvatar();
                break;
            case R.id.info_rl_nickname:
                editNickname();
                break;
            // The name row opens ApproveActivity only while the name is blank. Once a name is
            // shown, tapping it does nothing, because the name is not edited here.
            case R.id.info_rl_name:
                // 进入身份认证界面
                if (StringUtils.isBlank(nameText.getText().toString())) {
                    ApproveActivity.start(this);
                }
                break;
            case R.id.info_rl_sex:
                pickSex();
                break;
            case R.id.info_rl_phone:
                ModifyPhoneActivity.start3(mContext);
                break;
            // Does nothing until userInfo is loaded. An unverified email (status 0) opens
            // ModifyEmail2Activity, and otherwise ModifyEmailActivity opens.
            case R.id.info_rl_email:
                if (userInfo != null)
                    if (userInfo.getEmail_status() == 0)
                        ModifyEmail2Activity.start(mContext);
                    else
                        ModifyEmailActivity.start(mContext);
                break;
            case R.id.info_rl_birthday:
                pickBirthday();
                break;
            case R.id.info_rl_education:
                pickEducation();
                break;
            case R.id.info_rl_job:
                // The job is a single line of at most 60 characters.
                editTextField("修改职业", jobText, false, 60);
                break;
            case R.id.info_rl_area:
                pickArea();
                break;
            case R.id.info_rl_address:
                // The address before editing is remembered so that a status 202 reply can put it
                // back.
                oldAddress = addressText.getText().toString();
                editTextField("修改详细地址", addressText, true, 60);
                break;
            case R.id.info_tv_nickname:
                editNickname();
                break;
            case R.id.user_rl_info:
                // Tab 1 is the profile fields, tab 2 the certification status and tab 3 the role
                // list.
                showSection(1);
                break;
            case R.id.user_rl_approve:
                showSection(2);
                break;
            case R.id.user_rl_role:
                showSection(3);
                break;
            case R.id.approve_ll_personal:
                // 状态为已认证，直接跳转到已认证页面
                if (approveInfo == null) {
                    ToastUtils.show(this, "数据获取中");
                    break;
                }
                // Status_num "2" or "1" opens the read-only personal info page, and any other
                // value opens the page that adds a personal certification.
                if (approveInfo.getIdcard().getStatus_num().equals("2")
                        || approveInfo.getIdcard().getStatus_num().equals("1"))
                    PersonalInfoActivity.start(this);
                // 状态为认证失败或未认证，跳转到未认证页面
                else
                    PersonalAddActivity.start(this);
                break;
            case R.id.approve_ll_company:
                // 状态为已认证，直接跳转到已认证页面
                if (approveInfo == null) {
                    ToastUtils.show(this, "数据获取中");
                    break;
                }
                // Same rule for company certification: "1" or "2" opens the info page, and
                // anything else opens the add page.
                if (approveInfo.getEnterprise().getStatus_num().equals("2")
                        || approveInfo.getEnterprise().getStatus_num().equals("1"))
                    CompanyInfoActivity.start(this);
                // 状态为认证失败或未认证，跳转到未认证页面
                else
                    CompanyAddActivity.start(this);
                break;
            case R.id.approve_ll_charity:

                // 状态为已认证，直接跳转到已认证页面
                if (approveInfo == null) {
                    ToastUtils.show(this, "数据获取中");
                    break;
                }

                // Same rule for charity certification: "1" or "2" opens the info page, and
                // anything else opens the add page.
                if (approveInfo.getCharity().getStatus_num().equals("2")
                        || approveInfo.getCharity().getStatus_num().equals("1")) {
                    CharityInfoActivity.start(this);
                }
                // 状态为认证失败或未认证，跳转到未认证页面
                else {
                    CharityAddActivity.start(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开图片选择器，选择头像
     */
    private void chooseAvatar() {
        // Opens the image chooser with type 4 and request code 100. onActivityResult accepts only
        // a result whose code is also 100.
        Intent mIntent = new Intent();
        mIntent.setClass(getBaseContext(), ImageChooserMainActivity.class);
        mIntent.putExtra("type", 4);
        startActivityForResult(mIntent, 100);
    }

    /**
     * 展示EditText编辑昵称的弹窗
     */
    private void editNickname() {
        // The dialog is prefilled from the header nickname, which is the one
        // buildUserInfoFromViews sends.
        EditInfoDialog d = new EditInfoDialog(UserInfoActivity.this, "修改昵称", headerNicknameText.getText().toString(),
                false);
        d.setListener(new EditInfoDialog.EditInfoListener() {

            @Override
            public void onTextConfirmed(String result) {
                // An unchanged nickname is ignored. The byte-limit check runs before the blank
                // check, and both checks show a toast and keep the old nickname. Only a valid new
                // value updates both nickname views and saves.
                if (!headerNicknameText.getText().toString().equals(result)) {
                    if (StringUtils.isOverByteLimit(result)) {
                        ToastUtils.show(mContext, "昵称过长");
                    } else if (StringUtils.isBlank(result)) {
                        ToastUtils.show(mContext, "昵称不能为空");
                    } else {
                        headerNicknameText.setText(result);
                        nicknameText.setText(result);
                        saveUserInfo();
                    }
                }
            }
        });
        d.show();
    }

    private void saveUserInfo() {
        // buildUserInfoFromViews copies the QR code from AppState.userInfo, so saving is refused
        // with a toast until the user has been loaded.
        if (AppState.userInfo == null) {
            ToastUtils.show(this, "数据获取中");
            return;
        }
        // 判断网络情况，连接可据进行后续操作，否着终止并提示网络不好
        if (NetworkUtil.isNetWorkAvalible(this)) {
            // The payload is rebuilt from every TextView, not only the field that changed, so each
            // save resubmits the whole visible profile.
            APIUserInfo userInfo = buildUserInfoFromViews();
            updateUserInfo(userInfo);
        } else {
            ToastUtils.show(this, getString(R.string.no_net_toast));
        }
    }

    // 更新个人资料页面中的认证状态信息，以及根据信息更改图标
    private void showApproveStatus() {
        // Requires approveInfo, which is set just before the only call. Status_num "2" gets the
        // passed icon, and any other value gets the failed icon, including "1", which onClick
        // still treats as opening the info page. The text is the server's status string in both
        // cases.
        if (approveInfo.getIdcard().getStatus_num().equals("2")) {
            personalApproveText.setText(approveInfo.getIdcard().getStatus());
            // 认证通过时，显示通过图标
            personalApproveIcon.setImageResource(R.drawable.approve_true);
        } else {
            personalApproveText.setText(approveInfo.getIdcard().getStatus());
            // 认证未通过时，显示未通过图标
            personalApproveIcon.setImageResource(R.drawable.approve_false);
        }
        if (approveInfo.getEnterprise().getStatus_num().equals("2")) {
            companyApproveText.setText(approveInfo.getEnterprise().getStatus());
            // 认证通过时，显示通过图标
            companyApproveIcon.setImageResource(R.drawable.approve_true);
        } else {
            companyApproveText.setText(approveInfo.getEnterprise().getStatus());
            // 认证未通过时，显示未通过图标
            companyApproveIcon.setImageResource(R.drawable.approve_false);
        }
        if (approveInfo.getCharity().getStatus_num().equals("2")) {
            charityApproveText.setText(approveInfo.getCharity().getStatus());
            // 认证通过时，显示通过图标
            charityApproveIcon.setImageResource(R.drawable.approve_true);
        } else {
            charityApproveText.setText(approveInfo.getCharity().getStatus());
            // 认证未通过时，显示未通过图标
            charityApproveIcon.setImageResource(R.drawable.approve_false);
        }
        // 状态文字为空时显示"未认证"
        if (personalApproveText.getText().toString().isEmpty()) {
            personalApproveText.setText("未认证");
        }
        if (companyApproveText.getText().toString().isEmpty()) {
            companyApproveText.setText("未认证");
        }
        if (charityApproveText.getText().toString().isEmpty()) {
            charityApproveText.setText("未认证");
        }
        // The texts and icons are made visible only after they hold data.
        personalApproveText.setVisibility(View.VISIBLE);
        companyApproveText.setVisibility(View.VISIBLE);
        charityApproveText.setVisibility(View.VISIBLE);
        personalApproveIcon.setVisibility(View.VISIBLE);
        companyApproveIcon.setVisibility(View.VISIBLE);
        charityApproveIcon.setVisibility(View.VISIBLE);
    }

    private void cacheUserInfo() {
        // Replaces the shared user with a fresh object built from the views. Fields that
        // buildUserInfoFromViews does not set, such as email and email status, are whatever a new
        // APIUserInfo holds.
        AppState.userInfo = buildUserInfoFromViews();

    }

    private void dismissProgress() {
        // Guarded so that a missing dialog or one already closed is left alone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private APIUserInfo buildUserInfoFromViews() {
        // Every text field is trimmed except the phone, which is sent as shown. A displayed male
        // label maps to "M", and anything else maps to "F".
        APIUserInfo userInfo = new APIUserInfo();
        userInfo.setName(nameText.getText().toString().trim());
        userInfo.setNickname(headerNicknameText.getText().toString().trim());
        userInfo.setBirthday(birthdayText.getText().toString().trim());
        userInfo.setJob(jobText.getText().toString().trim());
        userInfo.setArea(areaText.getText().toString().trim());
        userInfo.setAddress(addressText.getText().toString().trim());
        userInfo.setPhone(phoneText.getText().toString());
        userInfo.setQr_code(AppState.userInfo.getQr_code());
        userInfo.setSex(sexText.getText().toString().equals("男") ? "M" : "F");
        String education = educationText.getText().toString().trim();
        // Turns the shown education label back into its map key by a case-insensitive reverse
        // lookup. For example, a label stored under key "3" is sent as "3". When nothing matches,
        // such as an empty text, the text itself is sent.
        Map<String, String> map = UserDegree.getMap();
        for (String value : map.keySet()) {
            if (map.get(value) != null && map.get(value).toString().equalsIgnoreCase(education)) {
                education = value;
                break;
            }
        }
        userInfo.setEducation(education);
        return userInfo;
    }

    private void pickArea() {
        // Joins the province, city and area names with single spaces. A null part becomes an empty
        // string but keeps its spaces, so a province alone gives its name followed by two spaces.
        OptionsPicker wheel = new OptionsPicker(this, new OptionsPicker.OnAreaSelectListener() {

            @Override
            public void onAreaSelected(Province province, City city, Area area) {
                StringBuilder sb = new StringBuilder();
                sb.append(province != null ? province.getName() : "").append(" ")
                        .append(city != null ? city.getName() : "").append(" ")
                        .append(area != null ? area.getName() : "");
                areaText.setText(sb);
                saveUserInfo();
            }
        });
        wheel.show();
    }

    private void pickEducation() {
        // The wheel shows item i as map key i+1, so it relies on UserDegree keys running "1", "2"
        // and so on with no gaps. Index 0 shows key "1".
        final Map<String, String> map = UserDegree.getMap();
        WheelAdapter adapter = new WheelAdapter(mContext, R.layout.wheel_text) {

            @Override
            public int getItemCount() {
                return map.size();
            }

            protected String textAt(int index) {
                String key = "" + (index + 1);
                return map.get(key);
            }

            @Override
            protected CharSequence getItem(int index) {
                return textAt(index);
            }
        };
        WheelPickerDialog pickerDialog = new WheelPickerDialog(mContext, adapter, new WheelPickerDialog.OnWheelSelectListener() {
            @Override
            public void onWheelSelected(WheelAdapter adapter, int index) {
                // The same index-to-key rule as the adapter turns the selected row back into its
                // label. That label is what gets saved, and buildUserInfoFromViews later maps it
                // back to the key.
                String key = "" + (index + 1);
                educationText.setText(map.get(key).toString());
                saveUserInfo();

            }
        });

        // Preselects the current education by turning its key into an index, for example "3" into
        // 2. A null or non-numeric code throws, which is caught so the wheel keeps its default
        // position.
        if (AppState.userInfo != null) {
            try {
                pickerDialog.setCurrentItem(Integer.valueOf(AppState.userInfo.getEducation()) - 1);
            } catch (Exception e) {

            }
        }
        pickerDialog.show();
    }

    private void pickSex() {
        // Keys "1" and "2" map to the male and female labels, so wheel index 0 is male and index 1
        // is female.
        final Map<String, String> map = new HashMap<>();
        map.put("1", "男");
        map.put("2", "女");
        WheelAdapter adapter = new WheelAdapter(mContext, R.layout.wheel_text) {

            @Override
            public int getItemCount() {
                return map.size();
            }

            protected String textAt(int index) {
                String key = "" + (index + 1);
                return map.get(key);
            }

            @Override
            protected CharSequence getItem(int index) {
                return textAt(index);
            }
        };
        WheelPickerDialog pickerDialog = new WheelPickerDialog(mContext, adapter, new WheelPickerDialog.OnWheelSelectListener() {
            @Override
            public void onWheelSelected(WheelAdapter adapter, int index) {
                String key = "" + (index + 1);
                sexText.setText(map.get(key));
                saveUserInfo();
            }
        });
        // Preselects female at index 1 when the stored code is "F", and male at index 0 for any
        // other code.
        if (AppState.userInfo != null) {
            if (AppState.userInfo.getSex().equals("F")) {
                pickerDialog.setCurrentItem(1);
            } else {
                pickerDialog.setCurrentItem(0);
            }
        }
        pickerDialog.show();

    }

    private void pickBirthday() {
        // Year-month-day wheels start at 2016. The shared listener rejects future dates and saves
        // valid ones.
        TimePickerDialog pickerBirthday = new TimePickerDialog(this, WheelTime.Type.YEAR_MONTH_DAY);
        pickerBirthday.setYear(2016);
        pickerBirthday.setOnTimeSelectListener(birthdayPickerListener);
        pickerBirthday.show();
    }

    /**
     * 信息加载好后将其结果展示出来
     */
    // 请求个人、公益、企业认证数据
    public void loadApproveStatus() {
        // Called from initData and again on every onRestart. Network errors and unparsable
        // responses are ignored, and status 200 stores the data and redraws the status rows.
        requestQueue.add(NetRequestUtils.requestTokenInfo(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase result = null;
                try {
                    result = APIRequestResultWithApprove.parse(response.toString());
                } catch (Exception e) {

                }
                if (result == null) {
                    return;
                }
                if (result.getStatus() == 200) {
                    approveInfo = ((APIRequestResultWithApprove) result).getData();
                    showApproveStatus();
                } else {
                    // Any non-200 status goes to ActivityStack's shared handler, together with the
                    // server message.
                    ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                }

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        getLogger().debug("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Both codes must be 100. The selection cache is cleared before the chosen path is read
        // from the "path" extra.
        if (requestCode == 100 && resultCode == requestCode) {
            SelectionCache.clearSelectedPaths();
            String filePath = intent.getStringExtra("path");
            uploadAvatar(filePath);
        }
    }

    @Override
    protected void onRestart() {
        // Returning from a certification page requests the status again, so the rows reflect any
        // change made there.
        super.onRestart();
        // 回到本界面时重新请求认证信息
        loadApproveStatus();

    }

    private void uploadAvatar(String filePath) {
        // Decodes the whole file into a Bitmap for the upload request. The returned dialog is
        // shown again before the request is queued.
        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        final Dialog dialog = DialogUtils.showProgressDialog(mContext, "正在上传头像");
        dialog.show();
        Request request = NetRequestUtils.buildFaceUploadRequest(bitmap, new ResponseCallback() {

            public void handleUploadResponse(String response) {
                dialog.dismiss();
                getLogger().debug("response:" + response.toString());
                APIRequestResultBase result = null;
                try {
                    result = APIRequestResultWithUpdateFace.parse(response.toString());

                } catch (Exception e) {
                }
                // Only a status 200 reply stores the new face URL in DataManager and reloads the
                // avatar. Any other reply, or a parse failure, just closes the dialog without a
                // message.
                if (result != null && result.getStatus() == 200) {
                    showToast("头像更新成功");
                    String faceUrl = ((APIRequestResultWithUpdateFace) result).getData().getFace();
                    userCache.updateFace(faceUrl);
                    loadAvatar(faceUrl);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to String before it is parsed, because the upload handler
                // expects text.
                handleUploadResponse((String) response);
            }
        });
        requestQueue.add(request);
    }

}
