package com.bumptech.glide.request.transition;

/** Stand-in for Glide's Transition (com.bumptech.glide.request.transition.Transition): the type passed with a ready resource. */
public interface Transition<R> {
}
