/*
 * Keeps the locally remembered login accounts in a map keyed by uid. The map is loaded once from
 * app storage when the singleton is built and written back in full after each change. Storage
 * holds one string: a JSON array of records passed through StringCodec.encode, which loadAccounts
 * reverses with decode. saveAccount, updateAccount and removeAccount edit the map and then call
 * persistAccounts. getAccountList and getLatestAccount order the records by last login time,
 * newest first. AccountRecord is the per-account value and owns its JSON form.
 */
package com.zalterix.game.sdk.store;

import android.text.TextUtils;

import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.StoreUtils;
import com.zalterix.game.sdk.common.utils.StringCodec;
import com.zalterix.game.sdk.data.UUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStore {
    public final String accountKey = "yxt.store.account";
    public final String phoneKey = "yxt.store.phone";
    public Map<String, AccountRecord> accounts;

    public static AccountStore instance = null;

    /**
     * The map must exist before loadAccounts fills it.
     */
    public AccountStore() {
        accounts = new HashMap<>();
        this.loadAccounts();
    }

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * A missing or empty string leaves the map empty. If the array holds the same uid twice, the
     * later entry wins. If parsing fails partway, the records read before the bad entry stay in
     * the map.
     */
    public final void loadAccounts() {
        String accountStr = StoreUtils.getString(
                YXTApplicationWrapper.getCurrApplication(),
                this.accountKey);
        if (TextUtils.isEmpty(accountStr)) {
            return;
        }
        accountStr = StringCodec.decode(accountStr);
        try {
            JSONArray accountsArr = new JSONArray(accountStr);
            for (int i = 0; i < accountsArr.length(); i++) {
                AccountRecord record = new AccountRecord();
                record.readJson(accountsArr.getJSONObject(i));
                this.accounts.put(record.getUid(), record);
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * acc must not be null. Storage is rewritten even when the uid was not present.
     */
    public void removeAccount(AccountRecord acc) {
        this.accounts.remove(acc.getUid());
        this.persistAccounts();
    }

    /**
     * A repeat login replaces the old record with fresh user data and time, and carries on the
     * count. A new uid starts at 1.
     */
    public boolean saveAccount(UUser user) {
        try {
            int loginCount = 1;
            //always remove duplicated records
            if (this.accounts.containsKey(user.getUid())) {
                // The old record is removed before the new one is put. The null check covers a uid
                // mapped to a null value. Example: a stored count of 4 gives the new record a
                // count of 5.
                AccountRecord origRecord = this.accounts.remove(user.getUid());
                if (origRecord != null) {
                    loginCount = origRecord.getLoginCount() + 1;
                }
            }

            AccountRecord record = new AccountRecord(user, System.currentTimeMillis(), loginCount);
            accounts.put(user.getUid(), record);
            this.persistAccounts();
            return true;
        } catch (Exception e) {
            Log.e("TSDK", "saveAccount failed." + e.getMessage(), e);
            e.printStackTrace();
        }
        return false;
    }


    public List<AccountRecord> getAccountList() {
        ArrayList<AccountRecord> list = new ArrayList<>(this.accounts.values());
        // Uses the sign of o2 minus o1, so later times sort first. Example: with times 100 and
        // 200, compare(100, 200) returns 1, which places 200 ahead. Records with equal times keep
        // the map's iteration order, because the sort is stable.
        Collections.sort(list, new Comparator<AccountRecord>() {
            @Override
            public int compare(AccountRecord o1, AccountRecord o2) {
                long time =  o2.getLastLoginTime() - o1.getLastLoginTime();
                if ( time == 0  )
                    return 0;
                else if(time > 0)
                    return 1;
                else
                    return -1 ;
            }
        });
        return list;
    }

    /**
     * Only replaces a record whose uid is already stored; an unknown record is not added. Even
     * then, storage is rewritten and the method returns true.
     */
    public boolean updateAccount(AccountRecord accountRecord) {
        try {
            if (this.accounts.containsKey(accountRecord.getUid())) {
                this.accounts.put(accountRecord.getUid(), accountRecord);
            }
            this.persistAccounts();
            return true;
        } catch (Exception e) {
            Log.e("TSDK", "updateAccount failed." + e.getMessage(), e);
            e.printStackTrace();
        }
        return false;
    }

    public int getAccountCount() {
        return this.accounts.size();
    }

    /**
     * Returns the record with the largest lastLoginTime, or null when no accounts are stored.
     */
    public AccountRecord getLatestAccount() {
        List<AccountRecord> accs = this.getAccountList();
        if (accs.size() > 0) {
            return accs.get(0);
        }
        return null;
    }

    /**
     * Rewrites the whole list in the map's iteration order. A record whose toJson throws is left
     * out of the stored array.
     */
    public final void persistAccounts() {
        JSONArray accountsArr = new JSONArray();
        Collection<AccountRecord> accs =  this.accounts.values();
        for (AccountRecord record : accs) {
            try {
                accountsArr.put(record.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String jsonValue = StringCodec.encode(accountsArr.toString());
        StoreUtils.putString(YXTApplicationWrapper.getCurrApplication(), this.accountKey, jsonValue);
    }

    /**
     * The JSON keys "name" and "totalLoginCount" differ from the field names, so readJson and
     * toJson must be changed together.
     */
    public static class AccountRecord {
        public String uid;
        public String loginName;
        public String token;
        public int loginCount = 0;
        public long lastLoginTime = 0L;
        public int accountType;
        public AccountRecord() {

        }

        public AccountRecord(UUser user, long lastLoginTime, int loginCount) {
            this.uid = user.getUid();
            this.loginName = user.getLoginName();
            this.token = user.getToken();
            this.accountType = user.getAccountType();
            this.lastLoginTime = lastLoginTime;
            this.loginCount = loginCount;
        }
        public int getAccountType() {
            return this.accountType;
        }
        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }
        public void setLastLoginTime(long t) {
            this.lastLoginTime = t;
        }

        public void setLoginName(String name) {
            this.loginName = name;
        }

        /**
         * Missing keys fall back to the opt defaults: "" for strings and 0 for numbers.
         */
        public void readJson(JSONObject json) {
            this.uid = json.optString("uid");
            this.loginName = json.optString("name");
            this.token = json.optString("token");
            this.accountType = json.optInt("accountType");
            this.loginCount = json.optInt("totalLoginCount");
            this.lastLoginTime = json.optLong("lastLoginTime");
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLoginCount(int num) {
            this.loginCount = num;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public String getUid() {
            return uid;
        }

        public boolean hasNonLetterName() {
            // True only when the name is non-empty and its first character is not a letter. For
            // example, "9player" gives true, while "abc" and "" give false.
            return ! TextUtils.isEmpty(this.loginName) && ! Character.isLetter(this.loginName.charAt(0));
        }

        /**
         * org.json's put with a null value removes the key instead of storing it, so a null token
         * comes back from readJson as "".
         */
        public JSONObject  toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("name", loginName);
            json.put("token", token);
            json.put("accountType", accountType);
            json.put("totalLoginCount", loginCount);
            json.put("lastLoginTime", lastLoginTime);
            return json;
        }
    }
}
