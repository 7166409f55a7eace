// Stand-in for Jiguang JVerification: not the vendor's code; auth page event listener (the
// stand-in shows no page, so it sends no events).
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
