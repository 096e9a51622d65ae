/*
 * Sends GET or POST requests through HttpHelper and turns each JSON reply into a typed JsonEntity
 * subclass. Progress is reported to an optional JsonCallback and an optional LoadingView. The
 * public get and post methods only choose the HTTP method and a body form (none, form params or a
 * JSON object) and funnel into request, which builds one JsonResponseHandler per call. The library
 * then drives that handler through onStart, onSuccess or onFailure, and onFinish; each stage is
 * mapped to a state constant and passed to notifyListener and notifyLoader. The handler's
 * succeeded and resultCode fields carry the outcome of the middle stage into onFinish.
 */
package com.garmeria.vender.user.net.core.http;

import cz.msebera.android.httpclient.Header;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingView;
import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.util.Logger;
import com.garmeria.vender.user.util.NetworkUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class EntityRequest {
    /**
     * The negative state values share the switches in notifyLoader and notifyListener with
     * SUCCESS; a state not matched there, such as STATE_PARSE_ERROR or STATE_FAILURE in
     * notifyLoader, falls to the default branch.
     */
    public static final int STATE_START = -101;
    public static final int STATE_FINISH_OK = -102;
    public static final int STATE_FINISH_FAIL = -103;
    public static final int STATE_FAILURE = -104;
    public static final int STATE_PARSE_ERROR = -105;

    /**
     * Server code for a good result, compared with JsonEntity.code in onSuccess and also used as a
     * state value in both notify switches.
     */
    public static final int SUCCESS = 0;

    /**
     * Every public overload fills the arguments it lacks with null; a null loader or listener just
     * skips those notifications.
     */
    public static <T extends JsonEntity> void getEntity(String url, Class<T> clazz, JsonCallback<T> listener) {
        request(true, url, null, null, clazz, null, listener);
    }

    public static <T extends JsonEntity> void getEntityWithParams(String url, RequestParams params, Class<T> clazz, JsonCallback<T> listener) {
        getEntityWithParamsAndLoader(url, params, clazz, null, listener);
    }

    public static <T extends JsonEntity> void getEntityWithParamsAndLoader(String url, RequestParams params, Class<T> clazz, LoadingView loader, JsonCallback<T> listener) {
        request(true, url, params, null, clazz, loader, listener);
    }

    public static <T extends JsonEntity> void getEntityWithJson(String url, JSONObject jsonParams, Class<T> clazz, JsonCallback<T> listener) {
        getEntityWithJsonAndLoader(url, jsonParams, clazz, null, listener);
    }

    public static <T extends JsonEntity> void getEntityWithJsonAndLoader(String url, JSONObject jsonParams, Class<T> clazz, LoadingView loader, JsonCallback<T> listener) {
        request(true, url, null, jsonParams, clazz, loader, listener);
    }


    /**
     * The post variants mirror the get ones and differ only by passing false for isGet.
     */
    public static <T extends JsonEntity> void postEntity(String url, Class<T> clazz, JsonCallback<T> listener) {
        request(false, url, null, null, clazz, null, listener);
    }

    public static <T extends JsonEntity> void postEntityWithParams(String url, RequestParams params, Class<T> clazz, JsonCallback<T> listener) {
        postEntityWithParamsAndLoader(url, params, clazz, null, listener);
    }

    public static <T extends JsonEntity> void postEntityWithParamsAndLoader(String url, RequestParams params, Class<T> clazz, LoadingView loader, JsonCallback<T> listener) {
        request(false, url, params, null, clazz, loader, listener);
    }

    public static <T extends JsonEntity> void postEntityWithJson(String url, JSONObject jsonParams, Class<T> clazz, JsonCallback<T> listener) {
        postEntityWithJsonAndLoader(url, jsonParams, clazz, null, listener);
    }

    public static <T extends JsonEntity> void postEntityWithJsonAndLoader(String url, JSONObject jsonParams, Class<T> clazz, LoadingView loader, JsonCallback<T> listener) {
        request(false, url, null, jsonParams, clazz, loader, listener);
    }

    /**
     * A null url or clazz throws IllegalArgumentException at once, before any callback or loader
     * call.
     */
    private static <T extends JsonEntity> void request(boolean isGet, String url,
                                                              RequestParams params, JSONObject jsonParams,
                                                              Class<T> clazz, LoadingView loader,
                                                              JsonCallback<T> listener) {

        if (url == null) {
            throw new IllegalArgumentException("url can't be null.");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("clazz can't be null.");
        }

        // 判断网络连接情况
        if (!NetworkUtils.isAnyNetworkConnected()) {
            // 无网络连接，Toast提示
            ToastUtil.show(R.string.network_unavaiLable);
        }

        // Without a network connection only a toast is shown; the request is still built and sent.
        // A new handler per call keeps succeeded and resultCode private to that request.
        JsonResponseHandler<T> handler = new JsonResponseHandler<>(url, clazz, loader, listener);

        Logger.logDebug(EntityRequest.class, "url: " + url);

        // Form params take precedence: if both params and jsonParams are non-null, the JSON object
        // is ignored; with neither, the request carries no parameters.
        if (params != null) {
            Logger.logDebug(EntityRequest.class, "params: " + params.toString());

            if (isGet) {
                HttpHelper.getWithParams(url, params, handler);
            } else {
                HttpHelper.postWithParams(url, params, handler);
            }
        } else if (jsonParams != null) {
            Logger.logDebug(EntityRequest.class, "params: " + jsonParams.toString());

            if (isGet) {
                HttpHelper.getWithJson(url, jsonParams, handler);
            } else {
                HttpHelper.postWithJson(url, jsonParams, handler);
            }
        } else {
            if (isGet) {
                HttpHelper.get(url, handler);
            } else {
                HttpHelper.post(url, handler);
            }
        }
    }

    /**
     * Maps a state to one loader call: STATE_START shows, both finish states finish, SUCCESS
     * cancels, and anything else hides. A successful request therefore sees showLoading,
     * cancelLoading, finishLoading; a failed one sees showLoading, hideLoading, finishLoading.
     */
    private static void notifyLoader(LoadingView loader, int state) {
        if (loader == null) {
            return;
        }

        switch (state) {
            case STATE_START:
                loader.showLoading();
                break;
            case STATE_FINISH_FAIL: // no break here.
            case STATE_FINISH_OK:
                loader.finishLoading();
                break;
            case SUCCESS:
                loader.cancelLoading();
                break;
            default:
                loader.hideLoading();
        }
    }

    /**
     * Stage-only notification with no message, entity or throwable.
     */
    private static <T extends JsonEntity> void notifyListenerStatus(String url, JsonCallback<T> listener, int state, int httpCode, int resultCode) {
        notifyListener(url, listener, state, httpCode, resultCode, null, null, null);
    }

    private static <T extends JsonEntity> void notifyListenerWithEntity(String url, JsonCallback<T> listener, int state, int httpCode, int resultCode, String resultMsg, T result) {
        notifyListener(url, listener, state, httpCode, resultCode, resultMsg, result, null);
    }

    /**
     * 按请求状态分发回调给listener。
     */
    private static <T extends JsonEntity> void notifyListener(String url, JsonCallback<T> listener, int state,
                                                              int httpCode, int resultCode, String resultMsg, T result, Throwable e) {
        // Finish states call both onResult overloads, the second with the last parsed server code
        // (-1 if none was parsed). STATE_FAILURE goes to onHttpError, and STATE_PARSE_ERROR or any
        // other unmatched state goes to onError.
        if (listener == null) {
            return;
        }

        switch (state) {
            case STATE_START:
                listener.onStart();
                Logger.logDebug(EntityRequest.class, url + ": onStart()");
                break;
            case SUCCESS:
                listener.onSuccess(result);
                Logger.logDebug(EntityRequest.class, url + ": onSuccess()");
                break;
            case STATE_FINISH_FAIL:
                listener.onResult(false);
                listener.onResult(false, resultCode);
                Logger.logDebug(EntityRequest.class, url + ": onFinish(false)");
                break;
            case STATE_FINISH_OK:
                listener.onResult(true);
                listener.onResult(true, resultCode);
                Logger.logDebug(EntityRequest.class, url + ": onFinish(true)");
                break;
            case STATE_FAILURE:
                listener.onHttpError(httpCode, resultCode, resultMsg, e);
                Logger.logDebug(EntityRequest.class, url + ": onFailure()");
                break;
            default:
                listener.onError(resultCode, resultMsg, e);
                Logger.logDebug(EntityRequest.class, url + ": onError()");
        }
    }

    /**
     * Receives the library callbacks for one request and parses the text body in onSuccess. The
     * outcome callbacks write succeeded, resultCode and statusCode, and onFinish reads them.
     */
    private static class JsonResponseHandler<T extends JsonEntity> extends TextHttpResponseHandler {
        private String url;
        private Class<T> entityClass;

        private LoadingView loader;
        private JsonCallback<T> listener;

        /**
         * Set only when the server code equals SUCCESS; decides which finish state onFinish
         * reports.
         */
        private boolean succeeded = false;
        private int resultCode = -1; // 约定：解析出的合理ResultCode会被保存在该变量中，用于其他回调
        private int statusCode; // 保存HTTP状态码，用于回调

        public JsonResponseHandler(String url, Class<T> entityClass, LoadingView loader, JsonCallback<T> listener) {
            super();

            this.url = url;
            this.entityClass = entityClass;
            this.loader = loader;
            this.listener = listener;
        }

        @Override
        public void onStart() {
            // 请求开始时的回调，开始加载动画
            notifyListenerStatus(url, listener, STATE_START, statusCode, resultCode);
            // The listener is told before the loader is shown; at this point statusCode is still 0
            // and resultCode -1.
            notifyLoader(loader, STATE_START);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // 服务器HTTP请求成功
            // {@code statusCode}仅作为共用参数传递
            this.statusCode = statusCode;

            Logger.logDebug(EntityRequest.class, "responseBody: " + responseBody);

            try {
                // fastjson maps the body onto entityClass; a malformed body throws JSONException
                // and is retried below with the base type. If parsing returns null, reading code
                // throws and lands in the general catch with resultCode still -1.
                T jsonEntity = JSON.parseObject(responseBody, entityClass);
                // Stored before the branch so that onFinish can hand it to onResult whether or not
                // the code is SUCCESS.
                resultCode = jsonEntity.code;

                // 服务器返回码为--请求正常执行
                if (jsonEntity.code == SUCCESS) {
                    // Example: body {"code":0,"msg":"ok"} sets succeeded, calls listener.onSuccess
                    // with the entity and loader.cancelLoading, and onFinish later reports
                    // STATE_FINISH_OK.
                    succeeded = true;
                    notifyListenerWithEntity(url, listener, SUCCESS, statusCode, jsonEntity.code, jsonEntity.msg, jsonEntity);
                    notifyLoader(loader, SUCCESS);
                    // Returning skips handleError; a nonzero code such as 14 instead reaches
                    // handleError with the server msg and ends in onError(14, msg, null).
                    return;
                }

                // 服务器返回码非请求正常执行
                handleError(statusCode, resultCode, headers, responseBody, jsonEntity.msg, null);
            } catch (JSONException e) {
                // Json解析异常
                e.printStackTrace();
                Logger.logVerboseWithThrowable(EntityRequest.class, "Json解析失败" + e.getMessage(), e);
                try {
                    // 转为基类JsonEntity，只解析通用字段
                    JsonEntity jsonEntity = JSON.parseObject(responseBody, JsonEntity.class);
                    resultCode = jsonEntity.code;
                    // STATE_PARSE_ERROR falls to the default branch of notifyListener, so this
                    // also ends in onError, with no entity; succeeded stays false, so onFinish
                    // reports failure.
                    notifyListenerWithEntity(url, listener, STATE_PARSE_ERROR, statusCode, jsonEntity.code, jsonEntity.msg, null);
                    notifyLoader(loader, jsonEntity.code);
                } catch (Exception ex) {
                    // 普通异常
                    handleError(statusCode, resultCode, headers, responseBody, null, e);
                }
            } catch (Exception e) {
                // 普通异常
                handleError(statusCode, resultCode, headers, responseBody, null, e);
            }
        }

        /**
         * Reports a result that cannot count as success: the listener gets onError and the loader
         * hideLoading, both through STATE_PARSE_ERROR. The throwable is logged only when present;
         * a plain nonzero server code passes null.
         */
        private void handleError(int statusCode, int resultCode, Header[] headers,
                                 String responseBody, String resultMsg, Throwable e) {
            notifyListener(url, listener, STATE_PARSE_ERROR, statusCode, resultCode, resultMsg, null, e);
            notifyLoader(loader, STATE_PARSE_ERROR);

            if (e != null) {
                // 保存异常详情信息
                Logger.logVerboseWithThrowable(EntityRequest.class, "请求结果处理错误: " + e.getMessage() + "responseBody: " + responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
            // 请求失败
            this.statusCode = statusCode;

            // resultCode is not parsed on this path and is passed as stored, which is -1 for a
            // fresh handler; the listener gets onHttpError and the loader hideLoading.
            notifyListener(url, listener, STATE_FAILURE, this.statusCode, resultCode, null, null, e);
            notifyLoader(loader, STATE_FAILURE);

            // 保存异常详情信息
            if (e != null) {
                Logger.logVerboseWithThrowable(EntityRequest.class, "请求失败: " + e.getMessage(), e);
            }
        }

        @Override
        public void onFinish() {
            // 请求成功或失败，都在该处回调
            int state = succeeded ? STATE_FINISH_OK : STATE_FINISH_FAIL;
            // Runs after either outcome; a parse error, a nonzero server code or an HTTP failure
            // all leave succeeded false, so each is reported as STATE_FINISH_FAIL.
            notifyListenerStatus(url, listener, state, statusCode, resultCode);
            notifyLoader(loader, state);

            // Restoring the initial values means a later run of the same handler starts with no
            // leftover outcome.
            statusCode = 0;
            resultCode = -1;
            succeeded = false;
        }
    }
}
