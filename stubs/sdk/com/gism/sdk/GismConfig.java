// Stand-in for Gism (UC analytics): not the vendor's code; the init settings, kept as given.
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
    String appID;
    String appName;
    String appChannel;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
