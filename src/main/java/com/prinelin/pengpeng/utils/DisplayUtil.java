/*
 * Converts dp to pixels and reads the screen width.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(float dp, Context context) {
        // Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
