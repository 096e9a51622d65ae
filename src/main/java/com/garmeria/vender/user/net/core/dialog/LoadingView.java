package com.garmeria.vender.user.net.core.dialog;

/**
 * 请求过程中的加载提示，由EntityRequest按请求状态调用。
 */
public interface LoadingView {
    /**
     * 请求开始，显示加载提示。
     */
    void showLoading();

    /**
     * 请求结束（成功或失败）。
     */
    void finishLoading();

    /**
     * 服务器返回成功码。
     */
    void cancelLoading();

    /**
     * 请求出错。
     */
    void hideLoading();
}
