package com.prinelin.pengpeng.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
