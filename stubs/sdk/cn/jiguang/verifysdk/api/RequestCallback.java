// Stand-in for Jiguang JVerification: not the vendor's code; result callback with a code and a value.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
