// Stand-in for CSJ / Pangle ads: not the vendor's code; how an ad is requested.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
