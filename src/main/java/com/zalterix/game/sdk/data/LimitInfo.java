/*
 * Holds a minor's play and pay limits parsed from JSON, together with a local time-up flag that
 * parsing never resets.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A minor's limits from /user/limit/query: whether now is outside the allowed play time, the
 * seconds left in the current allowed period, and the amount paid this month (cents).
 * Once the local timer marks the time as up, the user counts as in limit time.
 */
public class LimitInfo {

    private boolean inLimitTime;
    private long leftSeconds;
    private int paidAmount;
    private boolean timeUp;

    /**
     * Leaves timeUp untouched, so after setTimeUp(true) a later fromJson with inLimitTime false
     * still makes isInLimitTime return true until setTimeUp(false).
     */
    public void fromJson(JSONObject json) throws JSONException {
        // Required: a missing key throws before leftSeconds and paidAmount change.
        this.inLimitTime = json.getBoolean("inLimitTime");
        this.leftSeconds = json.optLong("leftSeconds", 0);
        this.paidAmount = json.optInt("paidAmount", 0);
    }

    public boolean isInLimitTime() {
        return inLimitTime || timeUp;
    }

    public long getLeftSeconds() {
        return leftSeconds;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public void setTimeUp(boolean timeUp) {
        this.timeUp = timeUp;
    }
}
