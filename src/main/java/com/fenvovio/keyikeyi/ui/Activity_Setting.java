/*
 * Builds the settings screen: a title bar with only a back button, rows that clear the image cache
 * or open feedback and about pages, a no-disturb checkbox and a test/production switch. onCreate
 * starts binding the IM service and then wires the views. Both checkboxes get their state only in
 * onIMServiceConnected, because CheckboxConfigHelper needs the service's configuration store. The
 * debug row is shown only for login names listed in R.array.array_list_debug_switch. Toggling that
 * row saves the flag under "is_debug_yfx" and ends the process.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.tt.DB.sp.ConfigurationSp;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.tt.imservice.support.IMServiceConnector;
import com.fenvovio.keyikeyi.tt.ui.helper.CheckboxConfigHelper;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.FileUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.ToastUtils;

/**
 * 设置
 */
public class Activity_Setting extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout clearCacheLayout;
    private LinearLayout clearChatRecordLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout praiseLayout;
    private CheckBox noDisturbCheckBox; //免打扰
    /**
     * Stays null until the IM service connects; initCheckBoxes dereferences it, so that method is
     * only called from onIMServiceConnected.
     */
    private CheckboxConfigHelper configHelper;
    private LinearLayout aboutLayout;

    private LinearLayout debugLayout;
    private CheckBox debugCheckBox;//正式测试切换

    /**
     * One connector instance is connected in onCreate and disconnected in onDestroy, so both calls
     * must use this same field.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            IMService service = imServiceConnector.getIMService();
            // When no service comes back, configHelper stays null and both checkboxes keep their
            // layout defaults.
            if (service != null) {
                configHelper = new CheckboxConfigHelper();
                configHelper.init(service.getConfigSp());
                initCheckBoxes();
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    private void initTitleBar() {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the back button is given this listener; both right buttons are hidden
                // below.
                switch (v.getId()) {
                    case R.id.imagebutton_left_back:
                        onBackPressed();
                        break;
                }
            }
        };

        TextView textView = (TextView) findViewById(R.id.textview_title_content);
        textView.setText("设置");

        ImageView btnLeftBack = (ImageView) findViewById(R.id.imagebutton_left_back);
        ImageView btnRight1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        ImageView btnRight2 = (ImageView) findViewById(R.id.imagebutton_right_2);

        btnLeftBack.setVisibility(View.VISIBLE);
        btnRight1.setVisibility(View.GONE);
        btnRight2.setVisibility(View.GONE);

        btnLeftBack.setOnClickListener(onClick);
    }

    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, Activity_Setting.class);
        fromActivity.startActivity(intent);
    }

    /**
     * 是否为授权的测试账号
     */
    private boolean isDebugAccount(String loginname) {
        // A null or empty login name never matches, so the debug row stays hidden; otherwise each
        // array entry is compared with an exact, case-sensitive equals.
        if (!TextUtils.isEmpty(loginname)) {
            String[] strArray = getResources().getStringArray(R.array.array_list_debug_switch);
            for (int i = 0; i < strArray.length; i++) {
                if (loginname.equals(strArray[i])) return true;
            }

        }
        return false;
    }


    private void initViews() {
        clearCacheLayout = (LinearLayout) findViewById(R.id.linear_clear_cache);
        clearCacheLayout.setOnClickListener(this);
        clearChatRecordLayout = (LinearLayout) findViewById(R.id.linear_clear_chat_record);
        clearChatRecordLayout.setOnClickListener(this);
        feedbackLayout = (LinearLayout) findViewById(R.id.linear_feedback);
        feedbackLayout.setOnClickListener(this);
        praiseLayout = (LinearLayout) findViewById(R.id.linear_zanzanzan);
        praiseLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.about_keyikeyi);
        aboutLayout.setOnClickListener(this);
        noDisturbCheckBox = (CheckBox) findViewById(R.id.cb_no_disturb_notification);

        debugLayout = (LinearLayout) findViewById(R.id.ll_debug);
        debugCheckBox = (CheckBox) findViewById(R.id.cb_debug);
        // For accounts not on the list, only the row is hidden; debugCheckBox still exists, and
        // initCheckBoxes still sets its checked state.
        if (!isDebugAccount(AppState.userCenterInfo.getLoginname())) {
            debugLayout.setVisibility(View.GONE);
            return;
        }
    }

    private void initCheckBoxes() {
        // Binds the checkbox to the NOTIFICATION dimension under the "Global" key of the service's
        // configuration store.
        configHelper.initCheckBox(noDisturbCheckBox, "Global", ConfigurationSp.CfgDimension.NOTIFICATION);
        //测试正式环境切换

        boolean debug = PreferenceUtils.getInstance(mContext).getBoolean("is_debug_yfx");
        debugCheckBox.setChecked(debug);
    }

    private void initDebugSwitch() {
        debugCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A CheckBox toggles before it calls its click listener, so isChecked already
                // holds the new state being saved.
                PreferenceUtils.getInstance(mContext).putBoolean("is_debug_yfx", debugCheckBox.isChecked());

                String msg = debugCheckBox.isChecked() ? "切换为测试模式" : "切换为正式模式";

                showToast(msg);

                // Ends the process right after saving, so the saved flag is what initCheckBoxes
                // reads back when the screen is next opened.
                System.exit(0);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_clear_cache:
                // Glide's cache is cleared first; the app directory is then measured separately.
                GlideImageLoaders.with(this).clearCache(this);
                String imgCacheDir = StorageUtils2.getAppDirPath();
                long cacheSize = StorageUtils2.getDirectorySize(imgCacheDir);
                // A size of zero deletes nothing. Otherwise the size is taken before deletion, so
                // the toast reports the bytes freed, formatted into a readable size.
                if (cacheSize == 0) {
                    showToast("暂无缓存");
                } else {
                    FileUtils.deleteRecursively(imgCacheDir);
                    showToast("清理了" + Formatter.formatFileSize(mContext, cacheSize));
                    // Deleting recursively removes the directory tree, so the expected directories
                    // are created again and the media scanner is notified.
                    StorageUtils2.ensureDirectories();
                    StorageUtils2.notifyMediaScan(mContext);
                }
                break;
            case R.id.linear_feedback:
                Activity_Feedback.start(this);
                break;
            case R.id.about_keyikeyi:
                Activity_About.start(this);
                break;
            // The clear-chat-record and praise rows also register this listener but reach this
            // branch and do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        imServiceConnector.connect(this);
        initTitleBar();
        initViews();
        // Must run after initViews, because it attaches a listener to debugCheckBox, which
        // initViews looks up.
        initDebugSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imServiceConnector.disconnect(this);
    }
}
