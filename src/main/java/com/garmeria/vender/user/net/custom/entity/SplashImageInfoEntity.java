/*
 * Unlike the other entities, data here is the list itself rather than an object wrapping it; each
 * image has a height and a url.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

import java.util.List;

/**
 * 启动页图片列表，url为相对地址。
 */
public class SplashImageInfoEntity extends JsonEntity {
    public List<SplashImage> data;

    public static class SplashImage {
        public int height;
        public String url;
    }
}
