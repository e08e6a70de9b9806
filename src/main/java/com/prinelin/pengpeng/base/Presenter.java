/*
 * Empty type returned by createPresenter; each activity shown returns null for it.
 */
package com.prinelin.pengpeng.base;

public interface Presenter {
}
