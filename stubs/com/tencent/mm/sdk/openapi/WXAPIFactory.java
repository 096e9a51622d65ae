// Stand-in for the WeChat SDK's WXAPIFactory (billing): its IWXAPI takes registrations and payment
// requests but never delivers a payment. The last registered app id and request are kept for tests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile String registeredAppId;
    private static volatile PayReq lastPayReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastPayReq = req;
                return true;
            }
        };
    }

    /** 仅供测试: 最近一次 registerApp 的 app id */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /** 仅供测试: 最近一次 sendReq 的支付请求 (不会有支付结果) */
    public static PayReq getLastPayReq() {
        return lastPayReq;
    }
}
