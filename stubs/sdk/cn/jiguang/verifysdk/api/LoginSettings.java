// Stand-in for Jiguang JVerification: not the vendor's code; settings of one loginAuth call, kept
// as given.
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    public boolean autoFinish;
    public int timeout;
    public AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
