/*
 * Shows a list of other games in a borderless dialog whose layout and views are looked up by name
 * through ResourceUtils. onCreate wires the close button, the list and its tap handler.
 * GameAdapter reads each row straight from the shared MoreGameList. A tap opens that game's
 * download address in whatever app handles it. Every way of closing goes through dismiss, whose
 * listener tells the caller.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.MoreGameList;

/**
 * Lists the "more games" with icon, name and text; tapping one opens its download address.
 * Closing it, by its button or the back key, tells the close listener.
 */
public class MoreGameDialog extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    public Activity activity;
    public MoreGameList gameList;
    /**
     * Optional, and read only inside the dismiss listener, so it can be set any time before the
     * dialog closes.
     */
    public OnCloseListener closeListener;

    public MoreGameDialog(Activity activity, MoreGameList gameList) {
        super(activity);
        this.activity = activity;
        this.gameList = gameList;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why this comes
        // first after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.yxt_more_game_dialog"));
        Window window = getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Hooking dismiss rather than the close button means the back key, the button and any
        // other dismiss all reach closeListener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        ResourceUtils.getViewByWindow(window, "R.id.yxt_more_game_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listView = (ListView) ResourceUtils.getViewByWindow(window, "R.id.yxt_more_game_list");
        listView.setAdapter(new GameAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list GameAdapter draws, so the row tapped is the
                // game opened.
                String url = gameList.getGames().get(position).getDownloadUrl();
                // If no app can open the address, the tap is only logged and the dialog stays
                // open.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("TSDK", "open more game download url failed:" + url);
                }
            }
        });
    }

    class GameAdapter extends BaseAdapter {

        /**
         * Counts the live list on each call, so the MoreGameList passed in must have a non-null
         * game list before the dialog is shown.
         */
        public int getCount() {
            return gameList.getGames().size();
        }

        public Object getItem(int position) {
            return gameList.getGames().get(position);
        }

        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as one.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a new row is inflated; a recycled row keeps its views and only has its text and
            // icon rewritten below.
            if (convertView == null) {
                convertView = View.inflate(activity, ResourceUtils.getResourceID(activity, "R.layout.yxt_more_game_item"), null);
            }
            MoreGameList.GameItem game = gameList.getGames().get(position);
            ((TextView) ResourceUtils.getViewByParent(convertView, "R.id.yxt_more_game_name")).setText(game.getName());
            ((TextView) ResourceUtils.getViewByParent(convertView, "R.id.yxt_more_game_desc")).setText(game.getDesc());
            ImageView iconView = (ImageView) ResourceUtils.getViewByParent(convertView, "R.id.yxt_more_game_icon");
            // Picasso refuses an empty address; the layout's placeholder stays then.
            if (!TextUtils.isEmpty(game.getIconUrl())) {
                // Picasso fetches the icon and sets it on the view when it is ready.
                Picasso.with(activity).load(game.getIconUrl()).into(iconView);
            }
            return convertView;
        }
    }
}
