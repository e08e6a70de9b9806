package com.app.hubert.guide.c;

/** Stand-in for NewbieGuide's GuidePage (obfuscated as com.app.hubert.guide.c.a): newInstance = a(), setLayoutRes = a(int). */
public class a {
    public int layoutRes;

    public static a a() {
        return new a();
    }

    public a a(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }
}
