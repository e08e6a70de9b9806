package com.a.a;

import android.content.Context;

/** Stand-in for Glide's RequestManager (obfuscated as com.a.a.j): load(model) = a, for a URL, a path, a Uri. */
public class j {
    private final Context context;

    j(Context context) {
        this.context = context;
    }

    public i a(Object model) {
        return new i(context, model);
    }
}
