package com.a.a.g.b;

/** Stand-in for Glide's Transition (obfuscated as com.a.a.g.b.d): the type passed with a ready resource. */
public interface d<R> {
}
