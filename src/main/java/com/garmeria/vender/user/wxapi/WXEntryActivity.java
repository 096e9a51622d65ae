package com.garmeria.vender.user.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录返回类
 */
public class WXEntryActivity extends WXCallbackActivity 
{
}
