package com.google.a.a.a.a.a;

/**
 * Stand-in for Desugar's ThrowableExtension (obfuscated as com.google.a.a.a.a.a.a):
 * prints a throwable's stack trace, as Throwable.printStackTrace does.
 */
public final class a {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
