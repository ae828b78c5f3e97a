/*
 * Scans external storage for image folders in a background task and shows them in a grid, with a
 * leading entry for taking a photo. onCreateView inflates the layout once and starts the scan. The
 * task's result listener then passes the groups to showFolders, or shows an error. Tapping a
 * folder hands its image paths to the host activity, which onAttach requires to implement
 * ImageFolderListener.
 */
package com.fenvovio.keyikeyi.imagechoose.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.listener.ResultListener;
import com.fenvovio.keyikeyi.imagechoose.model.ImageGroup;
import com.fenvovio.keyikeyi.imagechoose.task.ImageScanTask;
import com.fenvovio.keyikeyi.imagechoose.ui.adapter.FolderAdapter;
import com.fenvovio.keyikeyi.imagechoose.util.StorageUtils;
import com.fenvovio.keyikeyi.imagechoose.util.TaskRunner;
import com.fenvovio.keyikeyi.imagechoose.widget.LoadingLayout;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFolderFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private LoadingLayout loadingLayout = null;
    private GridView gridView = null;
    private FolderAdapter adapter = null;
    private ImageScanTask loadTask = null;
    /**
     * Positions whose image list has already been reversed, so that repeated taps on the same
     * folder don't flip the order back.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    
    public interface ImageFolderListener {
        public void onFolderSelected(ArrayList<String> folderImages);
    }
    private ImageFolderListener listener;
    
    private void bindViews() {
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        gridView = (GridView) rootView.findViewById(R.id.images_gv);
    }

    /**
     * An entry named "1" is inserted at index 0, and FolderAdapter draws that name as the
     * take-photo tile instead of a folder. Because of this, grid position 0 never holds a scanned
     * folder. The list passed in is changed in place.
     */
    private void showFolders(ArrayList<ImageGroup> groups) {
        if (groups == null || groups.size() == 0) {
            loadingLayout.showMessage(getString(R.string.no_images));
            return;
        } 
        ImageGroup emptyFolder = new ImageGroup();
        emptyFolder.setDirName("1");
        groups.add(0,emptyFolder);
        adapter = new FolderAdapter(getActivity(), groups, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * A new scan starts only when none is running, so a call made during a scan just shows
     * progress again. Without mounted storage, the message replaces the progress and no task is
     * created.
     */
    private void loadFolders() {
        loadingLayout.showProgress(true);
        if (!StorageUtils.isExternalStorageMounted()) {
            loadingLayout.showMessage(getString(R.string.donot_has_sdcard));
        } else {
            if (loadTask == null ||
                    loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask = new ImageScanTask(getActivity(),
                        new ResultListener() {
                    @Override
                    public void onResult(boolean success,
                            String message, Object obj) {
                        loadingLayout.showProgress(false);
                        // Any result that is null or not an ArrayList counts as a failure.
                        if (success && obj != null && obj instanceof ArrayList<?>) {
                            showFolders((ArrayList<ImageGroup>) obj);
                        } else {
                            loadingLayout.showError(getString(R.string.loaded_fail));
                        }
                    }
                });
                TaskRunner.executeTask(loadTask, new Void[0]);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here at attach time, not later when a
        // folder is tapped.
        try {
            this.listener = (ImageFolderListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement ImageFolderFragmentItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_image_folder_list, null);
            bindViews();
            loadFolders();
        }

        return rootView;
    }
    
    @Override
    public void onDestroy() {
        // 界面销毁后扫描结果不再回调
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, 
            int position, long arg3) {
        // getFolder returns null for negative positions, and the tap is then ignored.
        ImageGroup group = adapter.getFolder(position);
        if (group != null) {
            ArrayList<String> images = group.getImagePaths();
            // The first tap on a position reverses the group's own list in place and marks the
            // group as not newest-first. Later taps reuse that order.
            if (!selectedPositions.contains(position)) {
              Collections.reverse(images);
              group.setNewestFirst(false);
              selectedPositions.add(position);
            }

            // Logs each path with its last-modified time formatted by DateUtils. File.lastModified
            // gives 0 for a file that does not exist.
            for(int i=0;i<images.size();i++){
            	String path = images.get(i);
            	
            	File file = new File(path);
            	String updateTime =  DateUtils.formatTimestamp(file.lastModified());   //文件更新日期
            	AppLogger.info("imagechooser", "path="+path+",updateTime="+updateTime);
            }
            

            if (listener != null) {
                listener.onFolderSelected(images);
            }
        }
    }
}
