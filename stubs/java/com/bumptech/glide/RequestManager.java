package com.bumptech.glide;

import android.content.Context;

/** Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager): load(model), for a URL, a path, a Uri. */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
