/*
 * Wraps the Universal Image Loader singleton, which must be initialized before these are called.
 * One method loads a bitmap for a listener; the other shows an image in an ImageView with a
 * default picture.
 */
package com.garmeria.vender.user.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader 封装（在 BaseApplication 中初始化）
 */
public class ImageLoaderHelper {

    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, listener);
    }

    /**
     * 加载中、地址为空或失败时显示 defaultResId
     */
    public static void displayImage(int defaultResId, ImageView imageView, String url) {
        // Options are built on every call; images are cached in memory and on disk, so a repeated
        // address can be served from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
