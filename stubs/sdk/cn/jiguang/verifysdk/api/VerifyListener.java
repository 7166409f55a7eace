// Stand-in for Jiguang JVerification: not the vendor's code; token / login result listener.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject data);
}
