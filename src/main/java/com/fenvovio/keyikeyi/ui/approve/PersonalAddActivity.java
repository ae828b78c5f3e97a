/*
 * Collects a personal-verification form (name, an ID number of at most 18 characters, and front
 * and back ID pictures) and uploads it with a progress dialog. Picture selection goes through the
 * static SelectionCache and ImageChooserMainActivity. onClick records which slot was tapped, and
 * onResume calls refreshImages to show the choice and save a copy as pic0 or pic1. On a 200 upload
 * reply, requestUserInfo refreshes the stored user profile in the background, PersonalInfoActivity
 * opens, and this screen finishes.
 */
package com.fenvovio.keyikeyi.ui.approve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserCenterInfo;
import com.fenvovio.keyikeyi.ui.dialog.UploadProgressDialog;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.CacheUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class PersonalAddActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText idInput;
    private TextView okButton;
    private ImageView frontImage;
    private ImageView backImage;
    private RelativeLayout frontLayout;
    private RelativeLayout backLayout;
    private String frontPath;
    private String backPath;
    /**
     * Id of the last clicked view. refreshImages matches it against the two picture areas only, so
     * 0 or the OK button's id leaves both slots unchanged.
     */
    private int clickedViewId;
    private UploadProgressDialog loadingDialog;
    
    /**
     * Returns null when parsing throws. A ClassCastException from the cast is caught the same way,
     * so callers only need a null check.
     */
    private APIRequestResultWithUserCenterInfo parseUserInfo(Object response){
        APIRequestResultWithUserCenterInfo requestResult = null;
        try {
            requestResult = (APIRequestResultWithUserCenterInfo) APIRequestResultWithUserCenterInfo.parse(response.toString());
        } catch (Exception ex) {
        }
        return requestResult;
    }
    
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.approve_et_name);
        idInput = (EditText) findViewById(R.id.approve_et_id);
        okButton = (TextView) findViewById(R.id.approve_tv_ok);
        frontImage = (ImageView) findViewById(R.id.approve_iv_front);
        backImage = (ImageView) findViewById(R.id.approve_iv_back);
        frontLayout = (RelativeLayout) findViewById(R.id.approve_rl_front);
        backLayout = (RelativeLayout) findViewById(R.id.approve_rl_back);

        okButton.setOnClickListener(this);
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Caps the ID field at 18 characters. Longer pasted or typed text is cut off by the
        // filter.
        idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        setCommonTitleBackListener();
        setCommonTitleText("个人认证");
        setCommonTitleRightIvListener(null);
    }

    /**
     * Resets the shared SelectionCache and sets its static maxSelectCount to 1 before launching.
     * The setting stays in effect for later chooser uses too. refreshImages reads only the first
     * path either way.
     */
    public static void start(Activity activity) {
        SelectionCache.clearSelectedPaths();
        SelectionCache.maxSelectCount = 1;
        Intent intent = new Intent(activity, PersonalAddActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * Stores the profile in the static AppState, where it is shared across screens.
     */
    private void saveUserInfo(APIRequestResultWithUserCenterInfo userInfo) {
        AppState.userCenterInfo = userInfo.getData();
    }
    
    /**
     * Call only after validateInput passes, because both picture paths go to getFileExtension. The
     * uploaded files are the cached copies named pic0/pic1 plus extension, which refreshImages
     * saved, not the source files.
     */
    private void submitInfo(){
        String name = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();

        loadingDialog = new UploadProgressDialog(this, "信息验证中...");
        loadingDialog.show();
        //提交资料
        NetRequestUtils.uploadFile(name, id, StorageUtils2.getCacheDirPath() + File.separator + "pic0" + StorageUtils2.getFileExtension(frontPath),
                StorageUtils2.getCacheDirPath() + File.separator + "pic1" + StorageUtils2.getFileExtension(backPath),
                new AbstractUploadListener() {
                    @Override
                    public void onStartUpload() {
                    }

                    @Override
                    public void onProgressUpdate(long uploaded, long total) {
                        if (loadingDialog != null) {
                            // Percentage in long arithmetic: 300 of 1200 bytes gives 30000 / 1200
                            // = 25.
                            loadingDialog.setProgress((int) (uploaded * 100 / total));
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        // A failed upload only closes the dialog. No message is shown, and the
                        // form keeps its contents.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response response) throws IOException {
                        // The response body is read into a string here and only that string is
                        // used afterwards.
                        String result = response.body().string();
                        APIRequestResultBase requestResult = null;
                        try {
                            requestResult = APIRequestResultBase.parse(result);
                        } catch (Exception e) {
                        }
                        // The dialog closes before the result is checked, so it goes away for
                        // parsed and unparsed replies alike.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (requestResult == null) {
                            // An unparsable reply shows the JSON error message and leaves the form
                            // open.
                            ToastUtils.show(mContext, R.string.json_error);
                        } else {
                            if (requestResult.getStatus() == 200) {
                                // The profile request is only queued here, and its callback runs
                                // later. By then this activity has usually finished, but the
                                // callback still uses PersonalAddActivity.this as the context for
                                // CacheUtils.
                                requestUserInfo();
                                Toast.makeText(mContext, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
                                //跳转到等待认证界面
                                PersonalInfoActivity.start(PersonalAddActivity.this);
                                finish();
                            }else{
                                // Non-200 statuses go to the shared handler with the server's code
                                // and message.
                                ActivityStack.getInstance().handleErrorCode(mContext, requestResult.getStatus(), requestResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinishUpload() {
                    }
                });
    }

    /**
     * The request is always built but is queued only when a token is present. On a parsed 200
     * reply, the raw response text is written to the cache keyed by the result class and the
     * parsed data goes into AppState. Errors and non-200 replies change nothing.
     */
    private void requestUserInfo(){
        StringRequest userCenterRequest = NetRequestUtils.requestUserProfile(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                APIRequestResultWithUserCenterInfo requestResult = parseUserInfo(response);
                if (requestResult != null && requestResult.getStatus() == 200) {
                    CacheUtils.writeCache(PersonalAddActivity.this, APIRequestResultWithUserCenterInfo.class, response.toString());
                    saveUserInfo(requestResult);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        if (!StringUtils.isBlank(NetRequestUtils.getToken())) {
            AppContext.getRequestQueue().add(userCenterRequest);
        }
    }
    
    /**
     * Checks run in order, and only the first failure shows a toast. The trimmed name needs at
     * least 2 characters, and the ID must pass StringUtils.matchesRegexC. Then the front and
     * back pictures must both be chosen, and both of those checks share one message. Returns true
     * only when all checks pass.
     */
    private boolean validateInput() {
        boolean canSubmit = false;
        String nameStr = nameInput.getText().toString().trim();
        String idStr = idInput.getText().toString().trim();

        if (!TextUtils.isEmpty(nameStr) && nameStr.length() >= 2) {
            if (!StringUtils.matchesRegexC(idStr)) {
                Toast.makeText(mContext, "请输入真实身份证号码", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(frontPath)) {
                    Toast.makeText(mContext, "请添加身份证扫描件", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(backPath)) {
                        Toast.makeText(mContext, "请添加身份证扫描件", Toast.LENGTH_SHORT).show();
                    } else {
                        canSubmit = true;
                    }
                }
            }
        } else {
            Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        }
        return canSubmit;
    }

    /**
     * Runs from onResume for the slot in clickedViewId. An empty SelectionCache clears the path
     * and restores the placeholder and grey background. The preview, white background and cached
     * pic0/pic1 copy are replaced only when the chosen file exists and decodes.
     */
    private void refreshImages() {
        switch(clickedViewId){
            case R.id.approve_rl_front:
                if (SelectionCache.getSelectedPaths().size() > 0) {
                    frontPath = SelectionCache.getSelectedPaths().get(0);
                } else {
                    frontPath = null;
                    frontImage.setImageResource(R.drawable.personal_front);
                    frontLayout.setBackgroundColor(getResources().getColor(R.color.seeeeee));
                }
                File frontFile = null;
                if (frontPath != null) {
                    frontFile = new File(frontPath);
                }
                if (frontFile != null && frontFile.exists()) {
                    Bitmap bitmap = StorageUtils2.decodeSampledBitmap(frontPath);
                    if (bitmap != null) {
                        StorageUtils2.saveBitmapAsync("pic0" + StorageUtils2.getFileExtension(frontPath), bitmap);
                        frontImage.setImageBitmap(bitmap);
                        frontLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            case R.id.approve_rl_back:
                if (SelectionCache.getSelectedPaths().size() > 0) {
                    backPath = SelectionCache.getSelectedPaths().get(0);
                } else {
                    backPath = null;
                    backImage.setImageResource(R.drawable.personal_back);
                    backLayout.setBackgroundColor(getResources().getColor(R.color.seeeeee));
                }
                File backFile = null;
                if (backPath != null) {
                    backFile = new File(backPath);
                }
                if (backFile != null && backFile.exists()) {
                    Bitmap bitmap = StorageUtils2.decodeSampledBitmap(backPath);
                    if (bitmap != null) {
                        // This name must match the one submitInfo builds for the back picture. The
                        // save is asynchronous, so an upload started very soon afterwards depends
                        // on it having finished.
                        StorageUtils2.saveBitmapAsync("pic1" + StorageUtils2.getFileExtension(backPath), bitmap);
                        backImage.setImageBitmap(bitmap);
                        backLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stored before the switch so that refreshImages, run when the chooser returns and this
        // activity resumes, fills the slot that was tapped.
        clickedViewId = v.getId();
        switch (clickedViewId) {
            // The cache is cleared first. With no picture yet, the chooser opens for a result with
            // request code 1. Otherwise the current path is put into the cache and startChooser
            // opens the chooser with it selected.
            case R.id.approve_rl_front:
                SelectionCache.clearSelectedPaths();
                if (frontPath == null) {
                    Intent frontIntent = new Intent();
                    frontIntent.setClass(mContext, ImageChooserMainActivity.class);
                    startActivityForResult(frontIntent, 1);
                } else {
                    SelectionCache.addSelectedPath(frontPath);
                    ImageChooserMainActivity.startChooser(this, 2, 0);
                }
                break;
            case R.id.approve_tv_ok:
                if (validateInput()) {
                    submitInfo();
                }
                break;
            case R.id.approve_rl_back:
                SelectionCache.clearSelectedPaths();
                if (backPath == null) {
                    Intent backIntent = new Intent();
                    backIntent.setClass(mContext, ImageChooserMainActivity.class);
                    startActivityForResult(backIntent, 1);
                } else {
                    SelectionCache.addSelectedPath(backPath);
                    ImageChooserMainActivity.startChooser(this, 2, 0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_add);
        initViews();
    }

    /**
     * refreshImages runs before super.onResume, on every resume, including the first one after
     * onCreate.
     */
    @Override
    public void onResume() {
        refreshImages();
        super.onResume();
    }

    /**
     * SelectionCache is static, so it is emptied here so that a later screen does not inherit this
     * form's selection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SelectionCache.clearSelectedPaths();
    }
    
}
