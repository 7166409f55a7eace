/*
 * Extends PayFragment by checking coinTypeCheckBox after the parent has shown the info, only for
 * non-null info with a positive coin balance.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import com.zalterix.game.sdk.data.PayInfo;

/**
 * Pay page for games whose config supports coins: the user's coins are applied from the start
 * (the coin box comes checked when there is a balance); unchecking it pays the full price.
 */
public class PayWithCoinFragment extends PayFragment {

    @Override
    public void showPayInfo(PayInfo info) {
        super.showPayInfo(info);
        if (info != null && info.getCoinBalance() > 0) {
            coinTypeCheckBox.setChecked(true);
        }
    }
}
