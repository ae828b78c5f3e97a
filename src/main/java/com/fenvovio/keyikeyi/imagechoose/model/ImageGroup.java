/*
 * Collects the image paths that share one parent folder name; ImageScanTask fills these groups
 * while scanning the media store. Two groups are equal when their folder names match, which lets a
 * list lookup find the group that already exists for a folder. Groups sort newest first by the
 * latest modification time among their files, read from disk on every comparison. The cover path
 * comes from the end or the start of the path list, depending on the newestFirst flag.
 */
package com.fenvovio.keyikeyi.imagechoose.model;

import com.fenvovio.keyikeyi.utils.AppLogger;

import java.io.File;
import java.util.ArrayList;

/**图片组，即按目录分组*/
public class ImageGroup extends ImageGroupBase implements Comparable {
    private String dirName;
    private ArrayList<String> imagePaths;
    private boolean newestFirst;

    public ImageGroup() {
        super();
        this.dirName = "";
        imagePaths = new ArrayList<String>();
        newestFirst = true;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

	public void setNewestFirst(boolean b) {
		newestFirst=b;
	}



    public void addImagePath(String imagePath) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        imagePaths.add(imagePath);
    }

	public boolean isNewestFirst() {
		return newestFirst;
	}

    public String getFirstImagePath() {
        // With newestFirst set, as it is by default, this returns the last path. After the scan
        // task sorts paths oldest to newest, that last path is the newest image. An empty group
        // returns an empty string.
        return imagePaths.size() > 0 ? (isNewestFirst() ? imagePaths.get(getImageCount() - 1) : imagePaths.get(0)) : "";
    }

    @Override
    public int compareTo(Object another) {
        return compareByTime((ImageGroup) another);
    }

    public int compareByTime(ImageGroup another) {
        // Negating the difference in whole seconds puts the more recently modified group first:
        // 2000 s against 1000 s gives -1000.
        return -(int) (this.getLastModified() / 1000 - another.getLastModified() / 1000);
    }

    public int getImageCount() {
        return imagePaths.size();
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageGroup)) {
            return false;
        }
        ImageGroup cg = (ImageGroup) o;
        // Only folder names are compared; ImageScanTask's indexOf relies on this to merge paths
        // into one group.
        return dirName.equals(cg.dirName);
    }

    public long getLastModified() {
        long largest = 0;
        // Every path is read from disk on each call and the largest time is kept. A group with no
        // existing files yields 0, and each missing or non-regular file logs an info entry.
        for (int i = 0; i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            if (file.exists() && file.isFile()) {
                if (file.lastModified() > largest) largest = file.lastModified();
            } else {
            	AppLogger.info("imagechooser", "我去");
            }
        }
        return largest;
    }

    @Override
    public String toString() {
        return "ImageGroup [firstImgPath=" + getFirstImagePath() + ", dirName=" + dirName + ", imageCount="
                + getImageCount() + "]";
    }
}
