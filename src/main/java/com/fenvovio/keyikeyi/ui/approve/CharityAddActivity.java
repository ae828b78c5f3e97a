/*
 * Collects a charity name, a code and one certificate image, then uploads them. Tapping the image
 * area opens the shared image chooser through SelectionCache. When the screen resumes,
 * refreshFrontImage takes the first selected path, decodes it, shows it, and saves a copy named
 * pic0 plus the source extension in the cache directory. On submit, validateInput checks the
 * fields and image, and submit uploads that cached copy rather than the original file while a
 * dialog shows progress. A 200 reply opens CharityInfoActivity and finishes this screen; other
 * statuses go to ActivityStack's error handler.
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

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * 认证-慈善认证
 */
public class CharityAddActivity extends BaseTitleActivity implements View.OnClickListener {

    private RelativeLayout frontLayout;
    private ImageView frontImage;
    private TextView submitButton;
    private EditText nameEdit;
    private EditText idEdit;
    private UploadProgressDialog dlg;
    private String frontImagePath;
    /**
     * Id of the last clicked view. refreshFrontImage acts only when this is the image area. The
     * field starts at 0, so the first onResume changes nothing.
     */
    private int clickedViewId;

    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("慈善认证");
        setCommonTitleRightIvListener(null);
        submitButton = (TextView) this.findViewById(R.id.approve_tv_ok);
        nameEdit = (EditText) findViewById(R.id.approve_et_name);
        idEdit = (EditText) findViewById(R.id.approve_et_id);
        frontLayout = (RelativeLayout) findViewById(R.id.approve_rl_front);
        frontImage = (ImageView) this.findViewById(R.id.approve_iv_front);
        frontLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Limits the code to 100 characters; validateInput separately requires at least 15.
        idEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, CharityAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Expects validateInput to have passed and refreshFrontImage to have saved the pic0 copy,
     * because the upload reads that copy from the cache directory.
     */
    private void submit() {
        String strName = nameEdit.getText().toString().trim();
        String strIdCard = idEdit.getText().toString().trim();

        dlg = new UploadProgressDialog(this, "信息验证中...");
        dlg.show();
        String fileSuffixFront = StorageUtils2.getFileExtension(frontImagePath);
        // Built from the same pic0 prefix and extension that refreshFrontImage saves under, so the
        // two names must change together.
        String fileFront = StorageUtils2.getCacheDirPath() + File.separator + "pic0" + fileSuffixFront;
        NetRequestUtils.uploadFile(strName, strIdCard, fileFront, new AbstractUploadListener() {

            @Override
            public void onUploadFailed() {
                // A failed upload only closes the dialog; the form keeps what was entered.
                if (dlg != null)
                    dlg.dismiss();
            }

            @Override
            public void onStartUpload() {

            }

            @Override
            public void onSuccess(Response response) throws IOException {
                String result_json = response.body().string();
                // The dialog closes before parsing, so a reply that fails to parse ends with no
                // dialog and no message.
                if (dlg != null)
                    dlg.dismiss();
                APIRequestResultBase resultBase = null;
                try {
                    resultBase = APIRequestResultBase.parse(result_json);
                } catch (Exception e) {
                }
                if (resultBase == null) {
                    return;
                }
                if (resultBase.getStatus() == 200) {
                    Toast.makeText(mContext, resultBase.getMsg(), Toast.LENGTH_SHORT).show();
                    CharityInfoActivity.start(CharityAddActivity.this);
                    // Finishing removes the form from the back stack, so pressing back on the info
                    // screen does not return to it.
                    finish();
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext, resultBase.getStatus(), resultBase.getMsg());
                }
            }

            @Override
            public void onProgressUpdate(long uploadedBytes, long totalBytes) {
                // Converts bytes to a percentage: 512 of 2048 bytes gives 512*100/2048 = 25. The
                // multiplication happens on long before the cast to int.
                if (dlg != null)
                    dlg.setProgress(((int) (uploadedBytes * 100 / totalBytes)));
            }

            @Override
            public void onFinishUpload() {

            }
        });
    }

    /**
     * 认证参数是否正确
     */
    private boolean validateInput() {
        // Checks the name, then the code, then the image, and shows a toast for the first failure
        // only. After trimming, the name needs at least 2 characters and the code at least 15, and
        // an image path must be set.
        boolean ret = false;

        String strName = nameEdit.getText().toString().trim();
        String strIdCard = idEdit.getText().toString().trim();

        if (TextUtils.isEmpty(strName) || strName.length() < 2) {
            Toast.makeText(mContext, "请输入真实机构名称", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(strIdCard) || strIdCard.length() < 15) {
            Toast.makeText(mContext, "请输入真实机构号", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(frontImagePath)) {
            Toast.makeText(mContext, "请添加慈善证书图片", Toast.LENGTH_SHORT).show();
        }
        else {
            ret = true;
        }

        return ret;
    }

    private void refreshFrontImage() {
        switch (clickedViewId) {
            case R.id.approve_rl_front:
                // An empty selection clears the path and restores the placeholder image and grey
                // background.
                if (SelectionCache.getSelectedPaths().size() > 0) {
                    frontImagePath = SelectionCache.getSelectedPaths().get(0);
                } else {
                    frontImagePath = null;
                    frontImage.setImageResource(R.drawable.personal_front);
                    frontLayout.setBackgroundColor(getResources().getColor(R.color.seeeeee));
                }
                File file = null;
                if (frontImagePath != null) {
                    file = new File(frontImagePath);
                }
                // Only an existing file is decoded; if the file is missing, the view is left as it
                // was.
                if (file != null && file.exists()) {
                    Bitmap bitmap = StorageUtils2.decodeSampledBitmap(frontImagePath);
                    // If decoding fails, the path is cleared and the placeholder image and grey
                    // background are restored.
                    if (bitmap == null) {
                        frontImagePath = null;
                        frontImage.setImageResource(R.drawable.personal_front);
                        frontLayout.setBackgroundColor(getResources().getColor(R.color.seeeeee));
                        break;
                    }
                    String frontSuffix = StorageUtils2.getFileExtension(frontImagePath);
                    // Saves the decoded bitmap as pic0 plus the source extension; submit later
                    // uploads this file.
                    StorageUtils2.saveBitmapAsync("pic0" + frontSuffix, bitmap);
                    frontImage.setImageBitmap(bitmap);
                    frontLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.approve_rl_front:
                // The shared selection is cleared on every tap. With no current image the chooser
                // opens empty with request code 1; otherwise the current path is put back into the
                // selection before startChooser runs.
                SelectionCache.clearSelectedPaths();
                if (null == frontImagePath) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ImageChooserMainActivity.class);
                    this.startActivityForResult(intent, 1);
                } else {
                    SelectionCache.addSelectedPath(frontImagePath);
                    ImageChooserMainActivity.startChooser(this,2,0);
                }
                break;
            case R.id.approve_tv_ok:
                // Nothing is sent unless every check in validateInput passes.
                if (validateInput())
                    submit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_add);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if it is still showing when the screen is destroyed.
        if (dlg != null) {
            dlg.dismiss();
        }
        SelectionCache.clearSelectedPaths();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the image chooser, which is how a new
        // selection reaches this screen.
        refreshFrontImage();
        super.onResume();
    }
}
