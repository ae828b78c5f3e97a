/*
 * Pairs a form field name with a bitmap. MultipartRequest reads the name, file name, content type
 * and encoded bytes to build each file part.
 */
package com.fenvovio.keyikeyi.utils.net;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class UploadImage {
    private String name;
    private Bitmap bitmap;

    public UploadImage(String name, Bitmap bitmap){
        this.name = name;
        this.bitmap = bitmap;
    }

    public String getName(){
        return this.name;
    }

    public String getFileName(){
        // "avatar" becomes "avatar.png".
        return this.name + ".png";
    }

    /**
     * Compresses the bitmap at quality 80 into a new array on each call.
     */
    public byte[] getJpegBytes(){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }

    public String getContentType(){
        return "image/png";
    }
}
