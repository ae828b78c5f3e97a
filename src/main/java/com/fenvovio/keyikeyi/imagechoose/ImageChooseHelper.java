package com.fenvovio.keyikeyi.imagechoose;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the image chooser keeps the photos it takes. init must run before createImageFilePath.
 */
public class ImageChooseHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A new path for a camera photo in the app's picture folder, named IMG_ and the time, such as
     * .../Pictures/IMG_20160307_142501.jpg. The folder exists on return; the file does not.
     */
    public static String createImageFilePath() {
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }
}
