// Stand-in for the WeChat SDK's WXAPIFactory (billing): its IWXAPI takes registrations and payment
// requests and answers each payment as WeChat does, by starting <package>.wxapi.WXPayEntryActivity
// with the result in the intent; the answer is unpaid (errCode -2) unless a test's own call to
// setTestErrCode says otherwise. handleIntent hands that result to the handler's onResp.
// The last registered app id and request are kept for tests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final int UNPAID = -2;
    private static final String EXTRA_ERR_CODE = "stub_wxapi_err_code";

    private static volatile String registeredAppId;
    private static volatile PayReq lastPayReq;
    private static volatile int testErrCode = UNPAID;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastPayReq = req;
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                answer.putExtra(EXTRA_ERR_CODE, testErrCode);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, UNPAID);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** 仅供测试: 之后的支付以此 errCode 应答 (0 为已支付); null 恢复为未支付 */
    public static void setTestErrCode(Integer errCode) {
        testErrCode = errCode == null ? UNPAID : errCode;
    }

    /** 仅供测试: 最近一次 registerApp 的 app id */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /** 仅供测试: 最近一次 sendReq 的支付请求 */
    public static PayReq getLastPayReq() {
        return lastPayReq;
    }
}
