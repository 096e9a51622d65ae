/*
 * Registers the app with the WeChat open API each time this receiver gets a broadcast.
 */
package com.garmeria.vender.user.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A new API object is built on every broadcast with no app id, which registerApp then
        // supplies.
        WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
    }
    
}
