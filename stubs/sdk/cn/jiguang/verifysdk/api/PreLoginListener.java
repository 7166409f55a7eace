// Stand-in for Jiguang JVerification: not the vendor's code; pre-login result listener.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String content, JSONObject data);
}
