package com.prinelin.pengpeng.utils;

/**
 * WebActivity 以 "pengpeng" 注入网页的 JS 对象.
 * 应用内没有任何地方说明网页会调用哪些方法, 因此暂无 @JavascriptInterface 方法.
 */
public class JsBridge {
}
