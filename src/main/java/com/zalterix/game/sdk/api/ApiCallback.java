/*
 * Typed counterpart of JsonCallback that the Api classes call after parsing the reply.
 */
package com.zalterix.game.sdk.api;

/**
 * Result of an Api call, delivered on the main thread: the parsed data, or a code and message.
 */
public interface ApiCallback<T> {

    void onSuccess(T data);

    void onFailed(int code, String msg);
}
