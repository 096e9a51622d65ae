/*
 * Holds one shared AsyncHttpClient and wraps its get and post calls in three body forms: none,
 * RequestParams, or a JSONObject sent as a UTF-8 application/json body. Every request made through
 * these methods uses the retry and timeout settings applied once in the static block.
 */
package com.garmeria.vender.user.net.core.http;

import android.content.Context;

import cz.msebera.android.httpclient.entity.StringEntity;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.ui.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 统一所用HTTP请求类（引用第三方库{@code android-async-http}）。
 * <p>
 * 该类主要提供了标准HTTP请求方式的封装：
 * {@link #get}，{@link #getWithParams}，{@link #getWithJson}，
 * {@link #post}，{@link #postWithParams}，{@link #postWithJson}。
 * </p>
 */
public class HttpHelper {
    private static final int TIMEOUT_MS = 30000;

    /**
     * Public and static, so a change to its settings from anywhere applies to all later requests.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Allows one retry after a 5000 ms pause; the following setTimeout sets 30000 ms as the
        // connect and response timeout.
        client.setMaxRetriesAndTimeout(1, 5000);
        client.setTimeout(TIMEOUT_MS);
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, null, responseHandler);
    }

    public static void getWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void getWithJson(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        // The JSON variants need an application Context for the library call; if getContext throws
        // or returns null, no request is sent and the handler receives no callback at all.
        Context context = null;
        try {
            context = BaseApplication.getContext();
        } catch (Exception e) {
            // ignore
        }

        if (context != null) {
            StringEntity jsonEntity = new StringEntity(jsonParams.toString(), "utf-8");
            client.get(context, url, jsonEntity, "application/json", responseHandler);
        }
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(url, null, responseHandler);
    }

    public static void postWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void postWithJson(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        Context context = null;
        try {
            context = BaseApplication.getContext();
        } catch (Exception e) {
            // ignore
        }

        if (context != null) {
            StringEntity jsonEntity = new StringEntity(jsonParams.toString(), "utf-8");
            client.post(context, url, jsonEntity, "application/json", responseHandler);
        }
    }
}
