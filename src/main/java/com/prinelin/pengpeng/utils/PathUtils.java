/*
 * Builds paths under the external storage's pengpeng folder and time-stamped image names; no file
 * or folder is created.
 */
package com.prinelin.pengpeng.utils;

import android.os.Environment;

import java.io.File;

public class PathUtils {

    /**
     * SD卡上 pengpeng/name 目录的路径
     */
    public static String getDirPath(String name) {
        return new File(Environment.getExternalStorageDirectory(), "pengpeng/" + name).getPath();
    }

    /**
     * 目录dir下一张新图片的路径
     */
    public static String createImagePath(String dir) {
        // Names from calls in the same millisecond coincide.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }
}
