/*
 * Receives the outcome of SDK initialisation: success, or a failure code and message.
 */
package com.zalterix.game.sdk.service;

/**
 * Result of YXTPlatform.init.
 */
public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
