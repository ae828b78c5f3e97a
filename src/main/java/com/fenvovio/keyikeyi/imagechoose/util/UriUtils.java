package com.fenvovio.keyikeyi.imagechoose.util;

import android.text.TextUtils;

public class UriUtils {

    //文件前缀
    public static String toFileUri(String path) {
        if (TextUtils.isEmpty(path)) path = "";
        else if (!path.startsWith("file://")) path = "file://" + path;
        return path;
    }

}
