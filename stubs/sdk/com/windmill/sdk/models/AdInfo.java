// Stand-in for WindMill (ToBid) ads: not the vendor's code; what is known of the ad a callback is about.
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + "}";
    }
}
