/*
 * Reports the free space on a filesystem path and lists storage volume paths. Both are instance
 * methods, so callers create an instance first.
 */
package com.fenvovio.keyikeyi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class StorageUtils {
	/**
	 * @param path
	 *            要计算空闲空间的文件路径
	 * @return 该路径所对应的SD卡空闲空间，单位M
	 */
	public long getAvailableSpaceMb(String path) {
		File sdpath = new File(path);
		StatFs statfs = new StatFs(sdpath.getPath());
		long blocsize = statfs.getBlockSize();
		long aviblocks = statfs.getAvailableBlocks();
		// Free bytes are available blocks times block size, divided by 1024 twice and truncated:
		// 3000 blocks of 4096 bytes give 11 MB.
		long sdSize = (aviblocks * blocsize) / 1024 / 1024;
		return sdSize;
	}

	public String[] getVolumePaths(Context context) {
		StorageManager sm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
            // The volume list is read by reflection through getVolumePaths. Any failure is printed
            // and returns null.
            Method method = sm.getClass().getMethod("getVolumePaths");
            return (String[])method.invoke(sm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
