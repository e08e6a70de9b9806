package com.a.a.c.b;

/** Stand-in for Glide's DiskCacheStrategy (obfuscated as com.a.a.c.b.i): ALL = a, fetched images are kept on disk. */
public final class i {
    public static final i a = new i();

    private i() {
    }
}
