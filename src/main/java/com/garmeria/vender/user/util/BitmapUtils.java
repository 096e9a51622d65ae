/*
 * Writes a Bitmap to dir/name at quality 90 in the given format, returning the file on success and
 * null on any failure.
 */
package com.garmeria.vender.user.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 把图片保存为 dir/name，失败返回 null
     */
    public static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File dir, String name) {
        if (bitmap == null || dir == null || name == null) {
            return null;
        }
        // A missing directory is created; if that fails nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and control then falls through to the
            // delete below.
            if (bitmap.compress(format, 90, out)) {
                out.flush();
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on a false compress or an IOException, removing whatever was partly written.
        file.delete();
        return null;
    }
}
