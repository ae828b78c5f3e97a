/*
 * Queries the media store for JPEG and PNG images in date-taken order and groups the existing,
 * non-empty files by the name of their parent folder. It then sorts each group's paths oldest to
 * newest and sorts the groups newest first. The constructor hands the groups list to the base
 * class as result, so the listener receives that same list once it is filled. The listener also
 * gets true on success, or false if any step throws.
 */
package com.fenvovio.keyikeyi.imagechoose.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvovio.keyikeyi.imagechoose.listener.ResultListener;
import com.fenvovio.keyikeyi.imagechoose.model.ImageGroup;
import com.fenvovio.keyikeyi.utils.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageScanTask extends CallbackTask {

    private Context context;
    private ArrayList<ImageGroup> groups;

    /**
     * @param context
     * @param callback （可选） 结果回调
     */
    public ImageScanTask(Context context, ResultListener callback) {
        super();
        this.context = null;
        groups = new ArrayList<ImageGroup>();
        this.context = context;

        // result is assigned before any scan, so it refers to the list that doInBackground fills
        // later.
        this.result = groups;
        setCallback(callback);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Cursor cursor = null;
        try {
            Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            StringBuilder type = new StringBuilder();
            type.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
            type.append(" or ");
            type.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
            //获取sdcard图片
            cursor = cr.query(imgUri, null, type.toString(), new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_TAKEN);
            // If the query returned a null cursor, moveToNext throws; the catch below then logs it
            // and reports false.
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(imagePath);
                if (file == null || !file.exists() || file.length() == 0)continue;
                long lastModify = file.lastModified();

                //获取该图片 父路径名
                String dirName = file.getParentFile() != null ? file.getParentFile().getName() : file.getName();

                //给相片赋值
                ImageGroup group = new ImageGroup();
                group.setDirName(dirName);
                // indexOf uses ImageGroup.equals, which matches folder names only; the fresh group
                // is added only when no match exists.
                int index = groups.indexOf(group);
                if (index >= 0) {//存在目录
                    groups.get(index).addImagePath(imagePath);
                } else {
                    group.addImagePath(imagePath);
                    groups.add(group);
                }
            }
            // sort the images by time
            for (int i = 0; i < groups.size(); i++) {
                Collections.sort(groups.get(i).getImagePaths(), new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByLastModified((String) lhs, (String) rhs);
                    }

                    public int compareByLastModified(String lhs, String rhs) {
                        // Times are compared in whole seconds, and Collections.sort is stable, so
                        // files modified within the same second keep their date-taken order.
                        return (int) (new File(lhs).lastModified() / 1000 - new File(rhs).lastModified() / 1000);
                    }
                });
            }

            // sort the groups
            Collections.sort(groups);
            return true;

        } catch (Exception e) {
            AppLogger.info("imagechooser", "e=" + e.toString());
            return false;
        } finally {
            // The cursor is closed on both the success and the failure return.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
