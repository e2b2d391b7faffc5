/*
 * Decodes an image file into a Bitmap; BitmapFactory returns null if the file cannot be decoded.
 */
package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /** 读取本地图片文件 */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
