/*
 * Parses a guest account's name and password from JSON and hands them back through getters.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A guest account made by /user/fastReg: its name and password, shown to the player and then
 * used to log in.
 */
public class AccountInfo {

    private String username;
    private String password;

    /**
     * getString makes both keys required. If only password is missing, username has already been
     * replaced when JSONException is thrown.
     */
    public void fromJson(JSONObject json) throws JSONException {
        this.username = json.getString("username");
        this.password = json.getString("password");
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
