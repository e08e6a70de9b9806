package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask): there is no Alipay here, so a payment
 *  answers what Alipay answers when the payer backs out (resultStatus 6001, not paid) — unless a test
 *  itself has called setPaid(true). */
public class PayTask {
    private static volatile boolean paid;

    /** 替身独有：只有测试自己可以让支付成功（false 恢复） */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "pay " + orderInfo + (paid ? ": paid" : ": not paid"));
        return paid ? "resultStatus={9000};result={};memo={}" : "resultStatus={6001};result={};memo={用户取消}";
    }
}
