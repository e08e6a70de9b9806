/*
 * Starts activities from a context; three of the methods forward unchanged to
 * context.startActivity, and one first makes the target the root of a fresh task.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void start(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void startIntent(Context context, Intent intent) {
        startActivity(context, intent);
    }

    /**
     * 清空任务栈后启动(如登录完成后进入首页)
     */
    public static void startActivityClearTask(Context context, Intent intent) {
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; the
        // flags are added to the caller's own intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
