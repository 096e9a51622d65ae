package com.garmeria.vender.user.callback;

/**
 * Receives the outcome of an asynchronous request, identified by its instruction type.
 */
public interface ResultCallback {
	/**
	 * 异步操作结果回调
	 * @param responseCode 应答代码
	 * @param type 请求指令
	 * @param body 结果
	 */
	void onResult(int responseCode, String type, String body);
}
