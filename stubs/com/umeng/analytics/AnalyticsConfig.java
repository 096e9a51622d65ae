// Stand-in for the Umeng analytics SDK's AnalyticsConfig: nothing to configure.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
