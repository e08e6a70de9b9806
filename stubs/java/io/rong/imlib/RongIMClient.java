package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud's RongIMClient (io.rong.imlib.RongIMClient): the callback and error types of
 *  the IM client. The in-process IM service itself is io.rong.imkit.RongIM. */
public class RongIMClient {
    public enum ErrorCode { PARAMETER_ERROR }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
