/*
 * RongIM.sendMessage here calls only onAttached and onSuccess, or onError.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud's IRongCallback (io.rong.imlib.IRongCallback): callbacks of sending. */
public interface IRongCallback {
    interface ISendMediaMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
