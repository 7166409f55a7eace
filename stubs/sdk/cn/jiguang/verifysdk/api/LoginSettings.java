// Stand-in for Jiguang JVerification: not the vendor's code; settings of one loginAuth call. The
// stand-in's page always closes itself after login and has no timeout, so it keeps none of them.
package cn.jiguang.verifysdk.api;

public class LoginSettings {

    public void setAutoFinish(boolean autoFinish) {
    }

    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
    }
}
