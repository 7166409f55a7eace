// Stand-in for GDT ads: not the vendor's code; the ad manager. The open-or-install dialog lists
// apps that ads downloaded but that are not installed yet; the stand-in downloads nothing, so
// there is never one to show and the listener hears no button click.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

import stub.sdk.StubLog;

public class GDTAdManager {
    public void showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        StubLog.add("GDTAds", "GDTAdManager.showOpenOrInstallAppDialog", "nothing to show");
    }
}
