package com.umeng.socialize.bean;

/** Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app uses. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
