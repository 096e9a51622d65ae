// Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics are sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onProfileSignIn(String userId) {
    }

    public static void onKillProcess(Context context) {
    }
}
