// Stand-in for the Umeng social SDK's WXCallbackActivity: the WeChat callback page, with nothing to handle.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
