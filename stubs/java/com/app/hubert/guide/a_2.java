package com.app.hubert.guide;

import android.app.Activity;

/** Stand-in for NewbieGuide (obfuscated as com.app.hubert.guide.a_2): with(activity) = a, gives the guide's builder. */
public class a_2 {
    public static com.app.hubert.guide.a.a a(Activity activity) {
        return new com.app.hubert.guide.a.a(activity);
    }
}
