/*
 * Single-method callback that gives its listener an int position.
 */
package com.prinelin.pengpeng.callback;

public interface Callback2 {
    void onResult(int position);
}
