/*
 * Gives the image cache folder, an images directory inside the app's cache dir, creating it on
 * first use.
 */
package com.garmeria.vender.user.util;

import com.garmeria.vender.user.ui.BaseApplication;

import java.io.File;

/**
 * 应用配置
 */
public class AppConfig {

    /**
     * 图片等缓存目录（应用 cache 目录下）
     */
    public static File getCacheDirectory() {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
