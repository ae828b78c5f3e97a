/*
 * Reports whether the external storage state is MEDIA_MOUNTED, meaning mounted with read and write
 * access.
 */
package com.fenvovio.keyikeyi.imagechoose.util;

import android.os.Environment;

/**Sdcard状态*/
public class StorageUtils {

    /**是否安装了sdcard，并可对其进行读写操作*/
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
