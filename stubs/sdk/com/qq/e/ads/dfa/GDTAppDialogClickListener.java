// Stand-in for GDT ads: not the vendor's code; the button result of the open-or-install dialog.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int resultCode);
}
