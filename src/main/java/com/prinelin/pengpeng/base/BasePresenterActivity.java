/*
 * Abstract FragmentActivity base whose subclasses must supply createPresenter. The status bar
 * hooks are empty, and setHeaderTitle only sets the window title.
 */
package com.prinelin.pengpeng.base;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：子类可覆写状态栏设置
 */
public abstract class BasePresenterActivity extends FragmentActivity {

    protected abstract Presenter createPresenter();

    protected void setupStatusBar() {
    }

    protected void initStatusBar() {
    }

    public void setHeaderTitle(String title) {
        setTitle(title);
    }
}
