/*
 * Delivers a successful request's parsed entity to onSuccess, while the start, result and error
 * callbacks pass through ForwardingRequestHandler to the wrapped handler, if any.
 */
package com.garmeria.vender.user.net.core.callback;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.net.core.handler.ForwardingRequestHandler;
import com.garmeria.vender.user.net.core.handler.RequestHandler;

/**
 * EntityRequest的结果回调。onSuccess收到解析好的实体；其余回调默认转交给构造时传入的RequestHandler
 * （如ExceptedErrorHandler、LoginRedirectHandler），子类覆写后调用super仍可转交。
 */
public class JsonCallback<T extends JsonEntity> extends ForwardingRequestHandler {

    public JsonCallback() {
        super();
    }

    /**
     * Wrapping a shared handler lets common error or login handling run while the subclass
     * overrides only onSuccess.
     */
    public JsonCallback(RequestHandler requestHandler) {
        super(requestHandler);
    }

    /**
     * 服务器返回成功码（0）且结果解析成功。
     */
    public void onSuccess(T entity) {
    }
}
