package io.rong.imkit.fragment;

/** Stand-in for RongCloud's IHistoryDataResultCallback (io.rong.imkit.fragment.IHistoryDataResultCallback). */
public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
