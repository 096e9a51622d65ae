/*
 * Implements RequestHandler by passing each call to an optional wrapped handler. Subclasses can
 * override one callback and call super so that the delegate still hears it.
 */
package com.garmeria.vender.user.net.core.handler;

/**
 * 将每个回调转交给被包装的RequestHandler（没有时什么也不做），子类覆写后调用super即可继续转交。
 */
public class ForwardingRequestHandler implements RequestHandler {
    /**
     * Null when the no-argument constructor is used, and then every method does nothing; it is
     * never reassigned after construction.
     */
    private RequestHandler requestHandler;

    public ForwardingRequestHandler() {
    }

    public ForwardingRequestHandler(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override
    public void onStart() {
        if (requestHandler != null) {
            requestHandler.onStart();
        }
    }

    @Override
    public void onResult(boolean success) {
        if (requestHandler != null) {
            requestHandler.onResult(success);
        }
    }

    /**
     * The two onResult overloads forward independently and neither calls the other, so a caller
     * that wants both handled must invoke both.
     */
    @Override
    public void onResult(boolean success, int resultCode) {
        if (requestHandler != null) {
            requestHandler.onResult(success, resultCode);
        }
    }

    @Override
    public void onHttpError(int httpCode, int resultCode, String resultMsg, Throwable e) {
        if (requestHandler != null) {
            requestHandler.onHttpError(httpCode, resultCode, resultMsg, e);
        }
    }

    @Override
    public void onError(int resultCode, String resultMsg, Throwable e) {
        if (requestHandler != null) {
            requestHandler.onError(resultCode, resultMsg, e);
        }
    }
}
