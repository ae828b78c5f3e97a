/*
 * Collects a company-verification form (name, ID number, licence number) and three pictures,
 * checks it, and uploads it while a progress dialog shows. Tapping a picture area stores its view
 * id in clickedViewId and opens ImageChooserMainActivity through the static SelectionCache. When
 * this screen resumes, refreshImages copies the first cached path into the slot for that id, shows
 * a sampled bitmap and saves it as pic0, pic1 or pic2 plus the file's extension. submitInfo
 * uploads those saved copies from StorageUtils2.getCacheDirPath(), not the chosen files. A 200
 * status opens CompanyInfoActivity and closes this screen.
 */
package com.fenvovio.keyikeyi.ui.approve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.ui.dialog.UploadProgressDialog;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class CompanyAddActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText idInput;
    private EditText licenseInput;
    private TextView okButton;
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView licenseImage;
    private RelativeLayout frontLayout;
    private RelativeLayout backLayout;
    private RelativeLayout licenseLayout;
    /**
     * Source path of the chosen ID-front picture. It is null until a picture is picked, and
     * validateInput refuses to submit while it is empty. backPath and licensePath follow the same
     * rule.
     */
    private String frontPath;
    private String backPath;
    private String licensePath;
    /**
     * View id of the last click. refreshImages switches on it at every resume. At first resume it
     * is 0, and after the OK button it holds approve_tv_ok; neither matches a case, so no picture
     * slot changes.
     */
    private int clickedViewId;

    /**
     * A new dialog is made for each submit. It is dismissed on upload failure, on success before
     * the result is checked, and in onDestroy.
     */
    private UploadProgressDialog loadingDialog;

    /**
     * This activity is the one click listener for the OK button and the three picture areas, and
     * onClick dispatches by view id.
     */
    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("企业认证");
        setCommonTitleRightIvListener(null);
        nameInput = (EditText) findViewById(R.id.approve_et_name);
        idInput = (EditText) findViewById(R.id.approve_et_id);
        licenseInput = (EditText) findViewById(R.id.approve_et_license);
        okButton = (TextView) findViewById(R.id.approve_tv_ok);
        frontImage = (ImageView) findViewById(R.id.approve_iv_front);
        backImage = (ImageView) findViewById(R.id.approve_iv_back);
        licenseImage = (ImageView) findViewById(R.id.approve_iv_license);
        frontLayout = (RelativeLayout) findViewById(R.id.approve_rl_front);
        backLayout = (RelativeLayout) findViewById(R.id.approve_rl_back);
        licenseLayout = (RelativeLayout) findViewById(R.id.approve_rl_license);

        okButton.setOnClickListener(this);
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CompanyAddActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * Call only after validateInput has returned true, because the three picture paths go to
     * getFileExtension here. Each upload path is the cache dir, a separator, pic0/pic1/pic2 and
     * the source file's extension. This is the same name refreshImages passed to saveBitmapAsync,
     * so the two must change together.
     */
    private void submitInfo(){
        String name = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();
        String license = licenseInput.getText().toString().trim();
        
        loadingDialog = new UploadProgressDialog(this, "信息验证中...");
        loadingDialog.show();
        //提交资料
        NetRequestUtils.uploadFile(name, id, StorageUtils2.getCacheDirPath() + File.separator + "pic0" + StorageUtils2.getFileExtension(frontPath),
                StorageUtils2.getCacheDirPath() + File.separator + "pic1" + StorageUtils2.getFileExtension(backPath),
                license, StorageUtils2.getCacheDirPath() + File.separator + "pic2" + StorageUtils2.getFileExtension(licensePath),
                new AbstractUploadListener() {
                    @Override
                    public void onStartUpload() {
                    }

                    @Override
                    public void onProgressUpdate(long uploaded, long total) {
                        if (loadingDialog != null) {
                            // The percentage is computed in long arithmetic before the int cast,
                            // so uploaded * 100 cannot overflow for realistic sizes. Example: 512
                            // of 2048 bytes gives 51200 / 2048 = 25.
                            loadingDialog.setProgress((int) (uploaded * 100 / total));
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // A failed upload closes the dialog and shows the generic data-error
                        // message. The form keeps its contents, so the user can tap OK again.
                        ToastUtils.show(mContext, R.string.get_data_error);
                    }

                    @Override
                    public void onSuccess(Response response) throws IOException {
                        // The response body is read into a string here and only that string is
                        // used afterwards.
                        String result = response.body().string();
                        APIRequestResultBase requestResult = null;
                        // Any parse exception is swallowed and leaves requestResult null, which
                        // the check below reports as a data error.
                        try {
                            requestResult = APIRequestResultBase.parse(result);
                        } catch (Exception e) {
                        }
                        // The dialog is closed before the status is checked, so it goes away on
                        // every parsed or unparsed reply.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (requestResult == null) {
                            ToastUtils.show(mContext, R.string.get_data_error);
                            return;
                        }
                        // Only status 200 counts as accepted. The server's message is shown, the
                        // waiting screen opens, and finish() removes the form so Back does not
                        // return to it.
                        if (requestResult.getStatus() == 200) {
                            Toast.makeText(mContext, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
                            //跳转到等待认证界面
                            CompanyInfoActivity.start(CompanyAddActivity.this);
                            finish();
                        }else{
                            // Any other status goes to the shared handler with the server's code
                            // and message.
                            ActivityStack.getInstance().handleErrorCode(mContext, requestResult.getStatus(), requestResult.getMsg());
                        }
                    }

                    @Override
                    public void onFinishUpload() {
                    }
                });
    }

    /**
     * Checks run in a fixed order: name at least 2 characters, ID at least 15, licence at least 5,
     * then the front, back and licence pictures. Only the first failure shows a toast, and true is
     * returned only when all pass. Example: name "张三" with a 14-character ID shows the ID message
     * and returns false without looking at the pictures.
     */
    private boolean validateInput() {
        boolean canSubmit = false;
        String nameStr = nameInput.getText().toString().trim();
        String idStr = idInput.getText().toString().trim();
        String licenseStr = licenseInput.getText().toString().trim();

        if (!TextUtils.isEmpty(nameStr) && nameStr.length() >= 2) {
            if (!TextUtils.isEmpty(idStr) && idStr.length() >= 15) {
                if (!TextUtils.isEmpty(licenseStr) && licenseStr.length() >= 5) {
                    if (TextUtils.isEmpty(frontPath)) {
                        Toast.makeText(mContext, "请添加身份证正面照", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(backPath)) {
                            Toast.makeText(mContext, "请添加身份证背面照", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(licensePath)) {
                                Toast.makeText(mContext, "请添加营业执照图片或扫描件", Toast.LENGTH_SHORT).show();
                            } else {
                                canSubmit = true;
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, "请输入营业执照码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "请输入真实身份证号码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        }
        return canSubmit;
    }

    /**
     * Runs from onResume and updates only the slot named by clickedViewId. An empty SelectionCache
     * clears that path and restores the placeholder and grey background. Otherwise the first
     * selected path is kept. The preview, white background and cached copy change only when that
     * file exists and decodes to a bitmap.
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
                        // Saves the decoded bitmap under the fixed name that submitInfo later
                        // uploads. The save is asynchronous, so a submit made very soon after
                        // picking depends on it having finished.
                        StorageUtils2.saveBitmapAsync("pic0" + StorageUtils2.getFileExtension(frontPath), bitmap);
                        frontImage.setImageBitmap(bitmap);
                        frontLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            // Same steps as the front slot, using backPath, the personal_back placeholder and the
            // name pic1.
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
                        StorageUtils2.saveBitmapAsync("pic1" + StorageUtils2.getFileExtension(backPath), bitmap);
                        backImage.setImageBitmap(bitmap);
                        backLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            // Same steps again for the licence, using licensePath, the approve_license placeholder
            // and the name pic2.
            case R.id.approve_rl_license:
                if (SelectionCache.getSelectedPaths().size() > 0) {
                    licensePath = SelectionCache.getSelectedPaths().get(0);
                } else {
                    licensePath = null;
                    licenseImage.setImageResource(R.drawable.approve_license);
                    licenseLayout.setBackgroundColor(getResources().getColor(R.color.seeeeee));
                }
                File licenseFile = null;
                if (licensePath != null) {
                    licenseFile = new File(licensePath);
                }
                if (licenseFile != null && licenseFile.exists()) {
                    Bitmap bitmap = StorageUtils2.decodeSampledBitmap(licensePath);
                    if (bitmap != null) {
                        StorageUtils2.saveBitmapAsync("pic2" + StorageUtils2.getFileExtension(licensePath), bitmap);
                        licenseImage.setImageBitmap(bitmap);
                        licenseLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The id is stored before the switch so that refreshImages knows which slot to fill when
        // the chooser returns and this activity resumes.
        clickedViewId = v.getId();
        switch (clickedViewId) {
            // SelectionCache is cleared first so that only this slot's picture is in play. With no
            // picture yet, the chooser opens for a result with request code 1. Otherwise the
            // current path is put into the cache and the chooser opens through startChooser.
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
            case R.id.approve_rl_license:
                SelectionCache.clearSelectedPaths();
                if (licensePath == null) {
                    Intent licenseIntent = new Intent();
                    licenseIntent.setClass(mContext, ImageChooserMainActivity.class);
                    startActivityForResult(licenseIntent, 1);
                } else {
                    SelectionCache.addSelectedPath(licensePath);
                    ImageChooserMainActivity.startChooser(this, 2, 0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_add);
        initViews();
    }


    /**
     * refreshImages runs before super.onResume, so the slot is updated each time control comes
     * back from the chooser.
     */
    @Override
    public void onResume() {
        refreshImages();
        super.onResume();
    }

    /**
     * SelectionCache is static and shared, so it is cleared here so that another screen does not
     * start with this form's selection.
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
