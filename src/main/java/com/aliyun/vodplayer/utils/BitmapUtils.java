/*
 * Writes a bitmap to disk as a JPEG named after the given base name in the given directory.
 */
package com.aliyun.vodplayer.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 把图片存为 dir/name.jpg，返回文件路径；失败返回 null
     */
    public static String bitmap2File(Bitmap bitmap, String name, String dir) {
        File file = new File(dir, name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality is 90 of 100, and an existing file with that name is overwritten. The path
            // is returned whenever no IOException is thrown, whatever compress returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
