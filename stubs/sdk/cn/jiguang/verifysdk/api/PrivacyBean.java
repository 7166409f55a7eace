// Stand-in for Jiguang JVerification: not the vendor's code; one privacy entry of the auth page,
// which the stand-in's plain page does not show.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {

    public PrivacyBean(String name, String url, String separator) {
    }
}
