/*
 * Reports a login outcome: the logged-in user, or a failure code and message.
 */
package com.zalterix.game.sdk.service.login;

import com.zalterix.game.sdk.data.UUser;

public interface ILoginListener {
    void onLoginSuccess(UUser user);

    void onLoginFailed(int code, String msg);
}
