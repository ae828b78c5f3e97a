/*
 * Composes and publishes a post with text, up to nine pictures and an optional linked task.
 * Pictures come from the static SelectionCache filled by the image chooser. loadSelectedImages
 * rebuilds two parallel lists: the original paths shown in the grid, and downsampled copies
 * written to the cache directory, which are what gets uploaded. submitShare sends the text, the
 * copies and the task id through RequestFactory.publishCoco and reads the status out of the
 * response text. onDestroy deletes the copies and clears the shared selection, so the next opening
 * starts empty.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.MyGridView_PubilshMisson;
import com.fenvovio.keyikeyi.adapter.PublishImageAdapter2;
import com.fenvovio.keyikeyi.api.RequestFactory;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.CocoShare;
import com.fenvovio.keyikeyi.obj.SelectTaskEntity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DateUtils;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class PublishCoCoActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText etContent;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private RelativeLayout rlPicture;
    private MyGridView_PubilshMisson gridView;
    /**
     * Original files shown by the grid adapter; index i matches index i of smallPicPaths.
     */
    private List<String> picturePaths;
    /**
     * Cache paths of the downsampled copies. These, not the originals, are uploaded, and onDestroy
     * deletes them.
     */
    private List<String> smallPicPaths;
    private PublishImageAdapter2 adapter;
    /**
     * The picture being edited. Together with clickedIndex it identifies what to drop when the
     * edit screen returns OK.
     */
    private String currentPicPath;
    private ImageView ivLink;
    private RelativeLayout rlLink;
    private TextView tvLink;

    /**
     * Task chosen in SelectTaskActivity; null means the post is not linked to a task.
     */
    private SelectTaskEntity selectedTask;

    private void initViews() {
        setCommonTitleText("");
        etContent = (EditText) findViewById(R.id.et_publish_coco);
        gridView = (MyGridView_PubilshMisson) findViewById(R.id.gv_publish_coco);
        rlPicture = (RelativeLayout) findViewById(R.id.rl_picture_publish_coco);
        ivLink = (ImageView) findViewById(R.id.iv_link_publish_coco);
        rlLink = (RelativeLayout) findViewById(R.id.rl_link_publish_coco);
        // Stays hidden until onActivityResult receives a picked task.
        rlLink.setVisibility(View.GONE);
        tvLink = (TextView) findViewById(R.id.tv_link_publish_coco);
    }

    private void initData() {
        requestQueue = AppContext.getRequestQueue();
        picturePaths = new ArrayList<>();
        smallPicPaths = new ArrayList<>();
        adapter = new PublishImageAdapter2(mContext, picturePaths);
        gridView.setAdapter(adapter);
        // Loads whatever the shared cache already holds, so pictures chosen before this screen
        // opened appear at once.
        loadSelectedImages();
        refreshGrid();
    }

    private void setListeners() {
        rlPicture.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        setCommonTitleLeftTextListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCommonTitleRightTextListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitShare();
            }
        });
        ivLink.setOnClickListener(this);
        rlLink.setOnClickListener(this);
    }

    private void openImageChooser() {
        Intent intent = new Intent(mContext, ImageChooserMainActivity.class);
        // Set on the shared cache before launching so the chooser caps the selection at nine.
        SelectionCache.maxSelectCount = 9;
        startActivityForResult(intent, 200);
    }

    private void openTaskSelector() {
        Intent intent = new Intent(mContext, SelectTaskActivity.class);
        intent.putExtra("is_dialog_show", false);
        startActivityForResult(intent, 121);
    }

    private void submitShare() {
        CocoShare share = new CocoShare();
        if (selectedTask != null) {
            share.setTask_id(selectedTask.task_id);
        }
        String content = etContent.getText().toString();
        // Text made only of whitespace counts as empty and stops the submit before any dialog or
        // request.
        if (content.trim().length() == 0) {
            showToast("内容不能为空");
            return;
        }
        share.setPost_content(content);
        // 1: text only, 2: with pictures
        int type = 1;
        // The copies decide the type. For example, two pictures give type 2 with both cache paths,
        // and none gives type 1 with no pic field set.
        if (smallPicPaths.size() > 0) {
            type = 2;
            share.setPic(smallPicPaths);
        }
        share.setType(type);

        progressDialog = DialogUtils.showProgressDialog(mContext, "");
        progressDialog.show();

        RequestFactory.publishCoco(share, new AbstractUploadListener() {
            @Override
            public void onStartUpload() {

            }

            @Override
            public void onProgressUpdate(long progress, long total) {

            }

            @Override
            public void onFinishUpload() {

            }

            @Override
            public void onSuccess(Response response) {
                dismissProgress();
                AppLogger.info("cocopublish", "response=" + response.toString());
                try {
                    String strDetail = response.toString();
                    // The status is read from the response's string form. The text between the
                    // first { and the last } is split on commas, and the first piece containing
                    // code= yields the number after =. Example: {protocol=h2, code=200,
                    // message=OK} gives the piece ' code=200', parsed as 200. If no piece matches,
                    // status stays -1 and the failure toast shows. A missing opening brace makes
                    // substring throw, which lands in the catch.
                    strDetail = strDetail.substring(strDetail.indexOf("{"), strDetail.lastIndexOf("}") + 1);
                    String[] arrJson = strDetail.split(",");
                    int status = -1;
                    for (int i = 0; i < arrJson.length; i++) {
                        String strTemp = arrJson[i];
                        if (strTemp.contains("code=")) {
                            status = Integer.parseInt(strTemp.substring(strTemp.indexOf("=") + 1, strTemp.length()).trim());
                            break;
                        }
                    }
                    if (status == 200) {
                        showToast("");
                        finish();
                    } else {
                        showToast("");
                    }
                } catch (Exception e) {
                    ErrorUtils.handleException(e);
                }
            }

            @Override
            public void onUploadFailed() {
                dismissProgress();
                showToast("");
            }
        });

    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLinkedTask() {
        rlLink.setVisibility(View.VISIBLE);
        // Relies on selectedTask being set; it is only called after a task result arrives.
        tvLink.setText(selectedTask.task_title);
    }

    private void refreshGrid() {
        if (picturePaths.size() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadSelectedImages() {
        List<String> selectedPath = SelectionCache.getSelectedPaths();
        if (selectedPath != null) {
            // Both lists are rebuilt from scratch, so each call makes a fresh copy of every
            // selected picture, named by the current time plus the original extension. Paths whose
            // file no longer exists are skipped. A null list from the cache leaves both lists as
            // they were.
            picturePaths.clear();
            smallPicPaths.clear();
            for (int i = 0; i < selectedPath.size(); i++) {
                String path = selectedPath.get(i);
                if(path!=null) {
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bitmap = StorageUtils2.decodeSampledBitmap(path);
                        picturePaths.add(path);
                        String fileName = "" + DateUtils.now() + StorageUtils2.getFileExtension(path);
                        // The write is asynchronous, so only the target path is recorded here.
                        StorageUtils2.saveBitmapAsync(fileName, bitmap);
                        String smallPicPath = StorageUtils2.getCacheFilePath(fileName);
                        AppLogger.error("cocopublish", "smallPicPath=" + smallPicPath);
                        smallPicPaths.add(smallPicPath);
                    }
                }
            }
        }
    }

    private void deleteSmallPics() {
        for (int i = 0; i < smallPicPaths.size(); i++) {
            String path = smallPicPaths.get(i);
            File file = new File(path);
            // Only existing regular files are removed; paths with no file on disk are skipped.
            if (file.exists() && file.isFile()) {
                file.delete();
                AppLogger.info("cocopublish", "" + file.getAbsolutePath() + "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the chooser reloads the selection; resultCode 100 does the same for
        // any request code.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            AppLogger.error("cocopublish", "count=" + SelectionCache.getSelectedPaths().size());
            loadSelectedImages();
            refreshGrid();
        } else if (resultCode == 100) {
            AppLogger.error("cocopublish", "count=" + SelectionCache.getSelectedPaths().size());
            loadSelectedImages();
            refreshGrid();
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // picturePaths.remove takes the path object, while smallPicPaths.remove(int) drops by
            // the position recorded in onItemClick. Because the lists are parallel, both calls
            // remove the same picture.
            picturePaths.remove(currentPicPath);
            SelectionCache.removeSelectedPath(currentPicPath);
            smallPicPaths.remove(clickedIndex);
            refreshGrid();
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // The linked task arrives as a Serializable extra under task_entity.
            selectedTask = (SelectTaskEntity) data.getSerializableExtra("task_entity");
            showLinkedTask();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_picture_publish_coco:
                openImageChooser();
                break;
            case R.id.iv_link_publish_coco:
                openTaskSelector();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_coco);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Runs before the shared cache is cleared, so the copies do not pile up in the cache
        // directory and the next post starts with no selection.
        deleteSmallPics();
        SelectionCache.clearSelectedPaths();
        AppLogger.error("cocopublish", "onDestroy");
        super.onDestroy();
    }

    /**
     * Grid position of the picture sent to the edit screen; -1 until a picture is tapped.
     */
    private int clickedIndex = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the picture count is the cell after the last picture, which opens
        // the chooser to add more. For example, with 3 pictures, position 3 adds and positions 0
        // to 2 open the editor.
        if (position == picturePaths.size()) {
            openImageChooser();
        } else {
            Intent intent = new Intent(mContext, EditPublishPicActivity.class);
            currentPicPath = picturePaths.get(position);
            clickedIndex = position;
            intent.putExtra("", currentPicPath);
            startActivityForResult(intent, 111);
        }
    }
}
