/*
 * Downloads either a full APK or a hot patch file from the URLs in a Version object into a
 * keyikeyi/download folder on external storage, then installs or applies it. The public
 * checkApkUpdate and checkHotPatch entry points set the shared downloadDir field that both
 * AsyncTask subclasses and installApk read, so they must run before any download. Each task
 * streams the response body on a background thread, up to 1024 bytes per read, and reports
 * percentages through onProgressUpdate. On the UI thread it then either starts the system
 * installer after a free-space check or applies the patch and records its version code in
 * preferences.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.Version;
import com.fenvovio.keyikeyi.obj.event.ProgressEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdater {
    private Context context;
    private Version version;
    /**
     * Set only by prepareDownloadDir and null until one of the check methods has run, so the tasks
     * and installApk depend on that call coming first.
     */
    private String downloadDir;

    public AppUpdater(Context context,Version version) {
        this.context = context;
        this.version = version;
    }

    /**
     * True when the hot version code saved in preferences equals the server's; installApk resets
     * the saved code to "0", so after a reinstall the patch counts as not current unless the
     * server's code is also "0".
     */
    private boolean isHotPatchCurrent() {
        return PreferenceUtils.getInstance(context).getString("hotCode").equals(version.getHot_version_code());
    }
    private void startApkDownload() {
        new ApkDownloadTask().execute();
    }
    /**
     * Needs more than 3 MB free on the first storage volume, or, when that falls short and a
     * second volume exists, on the second; otherwise a toast is shown instead of installing.
     * Example: 2 MB on the first and 50 MB on the second still installs. An empty path array makes
     * paths[0] throw, which the catch turns into the failure toast.
     */
    private void installIfSpaceAvailable(){
        StorageUtils storageUtils = new StorageUtils();
        try{
            String[] paths = storageUtils.getVolumePaths(context);
            if(paths.length>1){
                long space1 = storageUtils.getAvailableSpaceMb(paths[0]);
                if (space1>3){
                    installApk();
                }else{
                    space1 = storageUtils.getAvailableSpaceMb(paths[1]);
                    if (space1>3){
                        installApk();
                    }else {
                        ToastUtils.show(context,"手机内存不足，无法进行安装");
                    }
                }
            }else {
                long space1 = storageUtils.getAvailableSpaceMb(paths[0]);
                if (space1>3){
                    installApk();
                }else {
                    ToastUtils.show(context,"手机内存不足，无法进行安装");
                }
            }
        }catch (Exception e){
            ToastUtils.show(context,"安装失败");
        }
    }
    private void installApk() {
        // Looks for the APK under the same folder and name the download task wrote; if it is
        // absent nothing happens.
        File file = new File(downloadDir, "keyikeyi.apk");
        if (file.exists()) {
            // Before the installer opens, the first-login flag is cleared and the saved hot code
            // reset to "0", so a patch recorded for the old build is no longer counted as current
            // by isHotPatchCurrent.
            PreferenceUtils.getInstance(context).putBoolean(AppContext.firstLoginKey,false);
            PreferenceUtils.getInstance(context).putString("hotCode","0");
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        }
    }
    private void startHotPatchDownload() {
        new HotPatchDownloadTask().execute();
    }
    public String prepareDownloadDir(String fileName) {
        // Builds <external storage>/keyikeyi/download with no trailing separator, which is why
        // onHotPatchDownloaded adds File.separator before the file name.
        downloadDir = Environment.getExternalStorageDirectory() + File.separator;
        downloadDir += "keyikeyi" + File.separator + "download";
        //create keyikeyi/download directory if it does not exist
        File downloadDirFile = new File(downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
        //remove old file
        File outputFile = new File(downloadDirFile, fileName);
        // A previous download with the same name is removed before the task writes a new one.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        return downloadDir;
    }
    public void checkHotPatch() {
        // Skips the download when the saved hot code already matches or external storage is not
        // mounted.
        if (!isHotPatchCurrent() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prepareDownloadDir("kk.apatch");
            startHotPatchDownload();
        }
    }
    public void checkApkUpdate() {
        // No version comparison is made here; the APK is downloaded whenever external storage is
        // mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prepareDownloadDir("keyikeyi.apk");
            startApkDownload();
        }
    }

    public class HotPatchDownloadTask extends AsyncTask<String, Integer, Void> {
        /**
         * Set on the background thread when the URL is malformed or any I/O step fails;
         * onPostExecute reads it to skip applying the patch.
         */
        private boolean downloadFailed;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            Void patchVoid = null;

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //start download
                File outputFile = new File(downloadDir, "kk.apatch");
                FileOutputStream fos = null;
                InputStream is = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(version.getHot_url());
                    connection = (HttpURLConnection) url.openConnection();
                    // Asks for an uncompressed body so the Content-Length used as the percentage
                    // divisor matches the bytes actually read.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();

                    fos = new FileOutputStream(outputFile);
                    // Divisor for the percentage. Example: with a length of 4096, after two full
                    // 1024-byte reads totalReadCount is 2048 and the published value is
                    // round(50.0) = 50.
                    long lenghtOfFile = connection.getContentLength();
                    is = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    int readUnit = 0;
                    int totalReadCount = 0;
                    // progress is published before the end-of-stream check, as the original loop does
                    while (true) {
                        readUnit = is.read(buffer);
                        totalReadCount += readUnit;
                        int patchProgress = Math.round((float) totalReadCount / (float) lenghtOfFile * 100);
                        publishProgress(patchProgress);
                        if (readUnit == -1) {
                            break;
                        }
                        // Only the bytes actually read in this pass are written, since read may
                        // fill less than the whole buffer.
                        fos.write(buffer, 0, readUnit);
                    }
                } catch (MalformedURLException ex) {
                    downloadFailed = true;
                } catch (IOException ex) {
                    downloadFailed = true;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            return patchVoid;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onPatchProgress(values);
        }

        @Override
        protected void onPostExecute(Void v) {
            // Runs on the UI thread after doInBackground; a failed download stops here, so neither
            // the patch nor the saved hot code changes.
            if (downloadFailed) {
                return;
            }
            onHotPatchDownloaded(v);
        }

        protected void onPatchProgress(Integer... values) {

        }

        /**
         * Hands the file path to the application's applyPatch; the hot code is stored only when
         * that returns true, so a patch that fails to apply is downloaded again on the next
         * checkHotPatch.
         */
        protected void onHotPatchDownloaded(Void v) {
            //apply hot patch
            if (!((AppContext)AppContext.getContext()).applyPatch(downloadDir + File.separator + "kk.apatch")) {
                return;
            }

            //save download info
            PreferenceUtils preferences = PreferenceUtils.getInstance(context);
            preferences.putString("hotCode", version.getHot_version_code());
        }
    }

    public class ApkDownloadTask extends AsyncTask<String, Integer, Void> {
        /**
         * Last percentage posted; it starts at 0, so a 0% update is never posted and repeated
         * values are dropped.
         */
        private int lastProgress;
        private boolean downloadFailed;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            Void apkVoid = null;

            // Same download loop as the hot patch task, but reading version_url and writing
            // keyikeyi.apk.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //start download
                File outputFile = new File(downloadDir, "keyikeyi.apk");
                FileOutputStream fos = null;
                InputStream is = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(version.getVersion_url());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();

                    fos = new FileOutputStream(outputFile);
                    long lenghtOfFile = connection.getContentLength();
                    is = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    int readUnit = 0;
                    int totalReadCount = 0;
                    // progress is published before the end-of-stream check, as the original loop does
                    while (true) {
                        readUnit = is.read(buffer);
                        totalReadCount += readUnit;
                        int progress = Math.round((float) totalReadCount / (float) lenghtOfFile * 100);
                        publishProgress(progress);
                        if (readUnit == -1) {
                            break;
                        }
                        fos.write(buffer, 0, readUnit);
                    }
                } catch (MalformedURLException ex) {
                    downloadFailed = true;
                } catch (IOException ex) {
                    downloadFailed = true;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            return apkVoid;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onApkProgress(values);
        }

        @Override
        protected void onPostExecute(Void v) {
            //apk downloaded
            if (downloadFailed) {
                return;
            }
            onApkDownloaded(v);
        }

        protected void onApkProgress(Integer... values) {
            // Progress is published once per read, so many reads share one percentage; only a
            // changed value goes out as a ProgressEvent on the default EventBus, e.g. 12, 12, 13
            // posts 12 and then 13.
            if(values[0]!=lastProgress) {
                lastProgress =values[0];
                EventBus.getDefault().post(new ProgressEvent(values[0]));
            }
        }

        /**
         * Runs only after a download without errors; installation itself is still gated by the
         * free-space check.
         */
        protected void onApkDownloaded(Void v) {
            installIfSpaceAvailable();
        }
    }

}
