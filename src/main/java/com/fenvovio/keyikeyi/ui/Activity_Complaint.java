/*
 * A complaint form with a text field, a grid of picked images ending in an add tile, and submit
 * and cancel buttons. initData clears SelectionCache so the grid shows only the add tile. Tapping
 * the tile opens ImageChooserMainActivity, and on return onRestart rebuilds the grid from
 * SelectionCache.getSelectedPaths, saving each bitmap through StorageUtils2. Submitting builds an
 * APIComplaint from the text, the intent extras and StorageUtils2.getChosenImagePaths, then
 * uploads it with NetRequestUtils.uploadFile while an UploadProgressDialog shows progress. A
 * status of 200 posts an APIComplaint event on the default EventBus and closes the screen.
 */
package com.fenvovio.keyikeyi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.MyGridView_PubilshMisson;
import com.fenvovio.keyikeyi.adapter.PublishImageAdapter;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APIComplaint;
import com.fenvovio.keyikeyi.ui.base.BaseActivity;
import com.fenvovio.keyikeyi.ui.dialog.UploadProgressDialog;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

/**
 * 投诉
 */
public class Activity_Complaint extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {



    private Button sub_ok;
    private Button cancle;
    private EditText et_content;
    private RelativeLayout rl_bg;
    private MyGridView_PubilshMisson gv_img;
    /**
     * Grid items in display order: the picked images, then the add tile while fewer than three
     * paths are selected.
     */
    private ArrayList<Bitmap> mBitmaps;
    private PublishImageAdapter mAdapter;
    /**
     * The add-tile bitmap, decoded once in initData; reloadImages reuses it and onDestroy recycles
     * it.
     */
    private Bitmap mBitmap;
    private APIComplaint apiComplaint;
    private UploadProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
        initData();
    }

    private void initData() {
        // Clears paths left in SelectionCache so this form starts with no picked images.
        SelectionCache.clearSelectedPaths();
        mBitmaps = new ArrayList<>(4);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imageview_publishmission_add_images);
        mBitmaps.add(mBitmap);
        mAdapter = new PublishImageAdapter(this, mBitmaps);
        gv_img.setAdapter(mAdapter);

    }

    private void initView() {
        sub_ok = (Button) findViewById(R.id.pwd_ok);
        cancle = (Button) findViewById(R.id.pwd_cancel);
        et_content = (EditText) findViewById(R.id.et_content);

        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);

        gv_img = (MyGridView_PubilshMisson) findViewById(R.id.gv_images);


        sub_ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        rl_bg.setOnClickListener(this);
        gv_img.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_cancel:
            // A tap on the background closes the screen just as cancel does.
            case R.id.rl_bg:
                finish();
                break;

            case R.id.pwd_ok:
                if (validateInput())
                    submitComplaint();
                break;
        }
    }

    private void submitComplaint() {

        apiComplaint = new APIComplaint();
        apiComplaint.setContent(et_content.getText().toString());
        // getExtras() returns null when the launching intent has no extras, and the call would
        // then throw. A missing queue_id becomes "0", because getInt defaults to 0.
        apiComplaint.setAppeal_id(getIntent().getExtras().getString("appeal_id"));
        apiComplaint.setType("1");
        apiComplaint.setQueue_id(getIntent().getExtras().getInt("queue_id") + "");
        // The pictures sent come from StorageUtils2's chosen paths, not from SelectionCache
        // directly.
        apiComplaint.setPics(StorageUtils2.getChosenImagePaths());
        dialog = new UploadProgressDialog(Activity_Complaint.this, "申诉提交中...");
        dialog.show();
        NetRequestUtils.uploadFile(apiComplaint, new AbstractUploadListener() {

            @Override
            public void onStartUpload() {


            }

            @Override
            public void onFinishUpload() {


            }

            @Override
            public void onUploadFailed() {
                if(dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show(Activity_Complaint.this, "申诉任务失败");
            }

            @Override
            public void onProgressUpdate(long currentBytesWriting, long totalBytesToWrite) {

                if (dialog != null) {
                    // Computes a whole percentage: 512 of 2048 bytes gives 512*100/2048 = 25.
                    // Multiplying before dividing keeps integer division from collapsing to 0. A
                    // totalBytesToWrite of 0 throws ArithmeticException.
                    dialog.setProgress((int) ((currentBytesWriting * 100) / totalBytesToWrite));
                }
            }

            @Override
            public void onSuccess(Response response) {
                String msg = null;
                try {
                    // If reading the body fails, msg stays null and is passed to APIMsg.parse
                    // unchanged.
                    msg = response.body().string();
                } catch (IOException e) {
                }

                APIMsg apiMsg = APIMsg.parse(msg);
                    if(dialog != null) {
                    dialog.dismiss();
                    }
                    ToastUtils.show(com.fenvovio.keyikeyi.ui.Activity_Complaint.this, apiMsg.getMsg());
                    // Only status 200 closes the screen. Any other status shows the server message
                    // and leaves the form open for another try.
                    if (apiMsg.getStatus() == 200) {
                        // The posted object is a new APIComplaint with no fields set, so it acts
                        // as a signal to subscribers rather than carrying this submission.
                        EventBus.getDefault().post(new APIComplaint());
                        finish();
                }
            }

        });

    }
    private boolean validateInput() {

        if (TextUtils.isEmpty(et_content.getText().toString())) {
            ToastUtils.show(Activity_Complaint.this, "没写申诉内容呢啊亲!");
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the grid from scratch. Each selected path whose file exists is decoded, and the
     * bitmap is also saved under "pic" plus its index plus the extension from getFileExtension.
     * The adapter is then recreated with the new list.
     */
    private void reloadImages() {
        mBitmaps.clear();
        if (SelectionCache.getSelectedPaths() != null) {
            for (int i = 0; i < SelectionCache.getSelectedPaths().size(); i++) {
                String path = SelectionCache.getSelectedPaths().get(i);
                if (path != null) {
                    if (new File(path).exists()) {
                        Bitmap bitmap = StorageUtils2.decodeSampledBitmap(path);
                        if (bitmap != null) {
                            mBitmaps.add(bitmap);
                            StorageUtils2.saveBitmapAsync("pic" + i + StorageUtils2.getFileExtension(path), bitmap);
                        } else {
                            // A failed decode ends the loop, so the paths after it are neither
                            // shown nor saved.
                            break;
                        }
                    }
                }
            }

            // The limit counts selected paths, not decoded bitmaps. With two paths the grid holds
            // two images plus the add tile; with three, no tile is added.
            if (SelectionCache.getSelectedPaths().size() < 3) {
                mBitmaps.add(mBitmap);
            }
        }
        mAdapter = new PublishImageAdapter(this, mBitmaps);
        gv_img.setAdapter(mAdapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only here, because reloadImages adds this same bitmap to the grid again on
        // every reload.
        mBitmap.recycle();
        if(dialog != null) {
            dialog.dismiss();
        }
        // Cleared on exit as well, so the picks made here do not stay in SelectionCache.
        SelectionCache.clearSelectedPaths();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is the add tile only while fewer than three paths are selected. With
        // three, the last cell is a picture and goes to the else branch. The grid is refreshed in
        // onRestart when this screen comes back to the front.
        if (position == mBitmaps.size() - 1 && SelectionCache.getSelectedPaths().size() < 3) {//点击图片位置为+
            Intent intent = new Intent();
            intent.setClass(this, ImageChooserMainActivity.class);
            startActivityForResult(intent, 1);
        } else {//其他
            // Any other cell opens the chooser through startChooser, passing 2 and the tapped
            // position.
            ImageChooserMainActivity.startChooser(Activity_Complaint.this, 2,
                    position);
        }
    }

    /**
     * Runs whenever the screen returns from being stopped, for example after the chooser closes,
     * so the grid is rebuilt each time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reloadImages();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
