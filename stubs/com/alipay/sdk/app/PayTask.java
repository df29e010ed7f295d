/*
 * Stand-in for Alipay's PayTask (the Alipay billing service is not rebuilt here): no payment can be made, so
 * every payment answers as not paid (resultStatus 6001, cancelled). Only a test's own call to answerForTest
 * may set another answer, for the next payment only.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String testStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payment answers with (null: not paid); later ones answer not paid. */
    public static void answerForTest(String resultStatus) {
        testStatus = resultStatus;
    }

    /**
     * Returns at once; the real payV2 runs Alipay's payment screen first.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testStatus == null ? "6001" : testStatus;
        testStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
