/*
 * A single no-argument callback the game implements to learn of a logout.
 */
package com.zalterix.game.sdk.service;

/**
 * Told when the user logs out from the SDK's own screens.
 */
public interface ILogoutListener {
    void onLogout();
}
