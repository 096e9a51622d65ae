/*
 * Callbacks a request makes as it runs: a start, a result with or without the server's result
 * code, and separate paths for transport failures and server-level errors.
 */
package com.garmeria.vender.user.net.core.handler;

/**
 * 请求过程中的回调，EntityRequest按请求状态依次调用。
 */
public interface RequestHandler {
    /**
     * 请求开始。
     */
    void onStart();

    /**
     * 请求结束，success为true表示服务器返回成功码。
     */
    void onResult(boolean success);

    /**
     * Same event as onResult(boolean), but it also carries the server's result code.
     */
    void onResult(boolean success, int resultCode);

    /**
     * HTTP请求失败（连接失败、HTTP错误码等）。
     */
    void onHttpError(int httpCode, int resultCode, String resultMsg, Throwable e);

    /**
     * 服务器返回非成功码，或返回结果无法解析。
     */
    void onError(int resultCode, String resultMsg, Throwable e);
}
