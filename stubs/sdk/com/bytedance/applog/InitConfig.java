// Stand-in for ByteDance AppLog: not the vendor's code; the init settings, kept as given.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    /**
     * AppLog.init here reads only appId and channel; these other settings are stored but never
     * applied, unlike in the real SDK.
     */
    int uriConfig;
    boolean imeiEnable;
    boolean autoTrackEnabled;
    boolean enablePlay;
    boolean macEnable;
    boolean androidIdEnabled;
    boolean logEnable;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean enable) {
        this.imeiEnable = enable;
    }

    public void setAutoTrackEnabled(boolean enabled) {
        this.autoTrackEnabled = enabled;
    }

    public void setEnablePlay(boolean enable) {
        this.enablePlay = enable;
    }

    public void setMacEnable(boolean enable) {
        this.macEnable = enable;
    }

    public void setAndroidIdEnabled(boolean enabled) {
        this.androidIdEnabled = enabled;
    }

    public void setLogEnable(boolean enable) {
        this.logEnable = enable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
