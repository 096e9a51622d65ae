/*
 * Filters error callbacks: onError is first forwarded to the wrapped handler, then the server
 * message is shown as a long toast unless the result code is in the excepted list. The list stays
 * null with the no-argument and handler-only constructors until a code is added.
 */
package com.garmeria.vender.user.net.custom.handler;

import com.garmeria.vender.user.net.core.handler.ForwardingRequestHandler;
import com.garmeria.vender.user.net.core.handler.RequestHandler;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对列表中的错误码不做提示，其余错误以Toast显示错误信息。
 */
public class ExceptedErrorHandler extends ForwardingRequestHandler {
    private List<Integer> exceptedErrorCodes;

    public ExceptedErrorHandler() {
        super();
    }

    public ExceptedErrorHandler(int exceptedErrorCode) {
        super();
        if (exceptedErrorCodes == null) {
            exceptedErrorCodes = new ArrayList<>();
        }
        exceptedErrorCodes.add(exceptedErrorCode);
    }

    public ExceptedErrorHandler(List<Integer> exceptedErrorCodes) {
        super();
        // Keeps the caller's list itself, not a copy, so later addExceptedErrorCode calls also
        // change that list.
        this.exceptedErrorCodes = exceptedErrorCodes;
    }

    public ExceptedErrorHandler(RequestHandler requestHandler) {
        super(requestHandler);
    }

    public ExceptedErrorHandler(RequestHandler requestHandler, List<Integer> exceptedErrorCodes) {
        super(requestHandler);
        this.exceptedErrorCodes = exceptedErrorCodes;
    }

    public void addExceptedErrorCode(int exceptedErrorCode) {
        if (exceptedErrorCodes == null) {
            exceptedErrorCodes = new ArrayList<>();
        }
        exceptedErrorCodes.add(exceptedErrorCode);
    }

    @Override
    public void onError(int resultCode, String resultMsg, Throwable e) {
        super.onError(resultCode, resultMsg, e);

        // Example: with codes [14], onError(14, ...) returns silently, while onError(3, "bad")
        // toasts "bad"; an empty or null message is never shown.
        if (exceptedErrorCodes != null) {
            for (int exceptedErrorCode : exceptedErrorCodes) {
                if (resultCode == exceptedErrorCode) {
                    return;
                }
            }
        }

        if (!StringUtils.isEmpty(resultMsg)) {
            ToastUtil.showLong(resultMsg);
        }
    }
}
