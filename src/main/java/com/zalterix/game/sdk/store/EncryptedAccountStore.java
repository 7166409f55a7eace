/*
 * Stores saved login passwords and the name of the current account in one app-wide preferences
 * file. The file is encrypted with an AES-256 master key when the androidx security library can
 * create one, and is a plain private preferences file otherwise. All passwords live as one JSON
 * object string under PASSWORDS_KEY, mapping account name to password. savePassword and
 * removePassword go through updateJson, which loads that object, lets a JsonEditor change it, and
 * writes the whole object back. The current account is a separate string entry.
 */
package com.zalterix.game.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedAccountStore {
    public final SharedPreferences prefs;
    public static final String PREFS_FILE_NAME = "yxt_accounts_prefs";

    public static final String CURRENT_ACCOUNT_KEY = "current_account";
    public static final String PASSWORDS_KEY = "accounts_password";

    public static volatile EncryptedAccountStore instance;

    public EncryptedAccountStore(Context context) {
        this.prefs = initPrefs(context);
    }

    /**
     * Double-checked locking over a volatile field builds one instance. It keeps the application
     * context, so only the first caller's context is used.
     */
    public static EncryptedAccountStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EncryptedAccountStore.class) {
                if (instance == null) {
                    instance = new EncryptedAccountStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * If the key or the encrypted file cannot be created, this falls back to unencrypted
     * preferences under the same file name.
     */
    private SharedPreferences initPrefs(Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            return EncryptedSharedPreferences.create(
                    context,
                    PREFS_FILE_NAME,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        }
    }
    /**
     * 清除所有数据（谨慎使用）
     */
    public void clearAll() {
        // Removes the password map and the current account together, since both live in this file.
        prefs.edit().clear().apply();
    }
    /**
     * A missing key reads as "{}" and corrupt content is replaced by an empty object, so callers
     * never get null.
     */
    public final JSONObject loadJson(String key) {
        try {
            String jsonStr = prefs.getString(key, "{}");
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
    /**
     * Writes only if the editor finishes. If it throws a JSONException, the stored value is left
     * unchanged. apply() saves to disk in the background.
     */
    public final void updateJson(String key, JsonEditor editor) {
        try {
            JSONObject json = loadJson(key);
            editor.apply(json);
            prefs.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ----------------------- 密码管理 -----------------------------//
    public void savePassword(String account, String password) {
        updateJson(PASSWORDS_KEY, json -> {
            json.put(account, password); // 直接添加或更新键值对
        });
    }

    public String getPassword(String account) {
        JSONObject json = loadJson(PASSWORDS_KEY);
        // Returns null when the account has no saved password.
        return json.optString(account, null);
    }

    /**
     * The order of the names follows the key order of the JSONObject.
     */
    public List<String> getAccountNames() {
        List<String> names = new ArrayList<>();
        JSONObject json = loadJson(PASSWORDS_KEY);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        return names;
    }

    public void removePassword(String account) {
        updateJson(PASSWORDS_KEY, json -> {
            json.remove(account);
        });
    }


    // 设置当前登录账号
    public void setCurrentAccount(String account) {
        // apply() makes the new value visible to getCurrentAccount at once and writes it to disk
        // later.
        prefs.edit().putString(CURRENT_ACCOUNT_KEY, account).apply();
    }

    public String getCurrentAccount() {
        return prefs.getString(CURRENT_ACCOUNT_KEY, null);
    }

    // 函数式接口
    @FunctionalInterface
    public interface JsonEditor {
        void apply(JSONObject json) throws JSONException;
    }

}
