// Stand-in for TopOn (AnyThink) ads: not the vendor's code; an error with a code and a message.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String platformMSG;

    public AdError(String code, String platformMSG) {
        this.code = code;
        this.platformMSG = platformMSG;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public String getFullErrorInfo() {
        return "code:" + code + ", msg:" + platformMSG;
    }
}
