/*
 * Displays a rule text in a borderless dialog, choosing the title by type and closing on its
 * button. All content is fixed at construction and applied in onCreate.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalterix.game.sdk.common.utils.ResourceUtils;

/**
 * Shows the rule text the pay page fetched from the server: type 1 for tickets, 2 for coins.
 */
public class TicketRuleDialog extends Dialog {

    public Activity activity;
    public int type;
    public String rule;

    public TicketRuleDialog(Activity activity, int type, String rule) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.rule = rule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.yxt_ticket_rule_dialog"));

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.yxt_rule_title");
        // Only type 2 gets the coin title; any other value, 1 included, falls back to the ticket
        // title.
        titleView.setText(ResourceUtils.getString(activity, type == 2 ? "R.string.yxt_coin_rule_title" : "R.string.yxt_ticket_rule_title"));
        TextView ruleView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.yxt_rule_content");
        ruleView.setText(rule);

        ResourceUtils.getViewByWindow(window, "R.id.yxt_rule_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
