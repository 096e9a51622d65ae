// Stand-in for the Alipay SDK's PayTask (billing): pay() answers unpaid (resultStatus 6001) unless a
// test's own call to setTestResultStatus says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";

    private static volatile String testResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** 仅供测试: 之后的 pay() 以此 resultStatus 应答 (如 "9000"); null 恢复为未支付 */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    /**
     * orderInfo and showLoading are ignored here, while Alipay's pay() runs the payment for that
     * order.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        String memo = "9000".equals(status) ? "" : "未支付";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
