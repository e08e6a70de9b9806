/*
 * Moves network results onto the main thread. notifySuccess and notifyFailure post to a Handler on
 * the main looper, which then calls the abstract onSuccess or onFailure. Subclasses can therefore
 * update views directly in those methods.
 */
package com.prinelin.pengpeng.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络请求回调：HttpClient 在 OkHttp 线程上通知，结果交到主线程的 onSuccess / onFailure
 */
public abstract class CallbackTask<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void notifySuccess(final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void notifyFailure(final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(result);
            }
        });
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(T result);
}
