/*
 * Adds session-expiry handling on top of the wrapped handler: onError is forwarded first, then
 * result code 14 clears UserSession and opens the login screen.
 */
package com.garmeria.vender.user.net.custom.handler;

import android.app.Activity;
import android.content.Intent;

import com.garmeria.vender.user.net.core.handler.ForwardingRequestHandler;
import com.garmeria.vender.user.net.core.handler.RequestHandler;
import com.garmeria.vender.user.ui.activity.LoginActivity;
import com.garmeria.vender.user.util.UserSession;

/**
 * 错误码为14时清除登录信息并跳转到登录页。
 */
public class LoginRedirectHandler extends ForwardingRequestHandler {
    private Activity activity;

    public LoginRedirectHandler(Activity host) {
        super();
        this.activity = host;
    }

    public LoginRedirectHandler(RequestHandler requestHandler, Activity host) {
        super(requestHandler);
        this.activity = host;
    }

    @Override
    public void onError(int resultCode, String resultMsg, Throwable e) {
        super.onError(resultCode, resultMsg, e);

        // 登录过期处理
        if (resultCode == 14) {
            UserSession.clear();

            // With a null host the session is still cleared, but no login screen is started.
            if (activity != null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
