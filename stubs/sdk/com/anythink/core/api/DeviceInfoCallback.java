// Stand-in for TopOn (AnyThink) ads: not the vendor's code; receives the device info text.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceAllInfo);
}
