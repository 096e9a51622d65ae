/*
 * Receives the WeChat payment result. onCreate hands the launching intent to the WeChat API, which
 * calls onResp; onResp records success in AppState or shows a failure toast, then closes the
 * activity.
 */
package com.garmeria.vender.user.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果返回类：支付成功时标记结果，购物车或充值页恢复时同步订单状态
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // An errCode of 0 means success in the WeChat SDK; any other value, a cancel included,
        // shows the failure toast.
        if (resp.errCode == 0) {
            AppState.setWxPayResult(true);
        } else {
            ToastUtil.show(R.string.pay_failure);
        }
        // Finishes in both cases, so once a result arrives this screen does not stay open.
        finish();
    }
}
