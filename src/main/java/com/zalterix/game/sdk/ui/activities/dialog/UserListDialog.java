/*
 * Lists the stored accounts in a DialogFragment with no title, so the user can pick one or delete
 * some. Tapping a row reports that account through AccountListener and dismisses. The remove
 * button toggles removeMode, which shows a delete icon on every row. A delete icon removes its
 * account from AccountStore and its password from EncryptedAccountStore, reloads accounts from the
 * store and redraws. The adapter, the row click and the delete handler all index the shared
 * accounts list by position, so the list is reloaded after each removal, before the next lookup.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.utils.MetaDataUtil;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.store.EncryptedAccountStore;
import com.zalterix.game.sdk.ui.utils.TimeFormatter;

import java.util.List;

public class UserListDialog extends DialogFragment {

    public ListView listView;
    /**
     * The store's list when the dialog is built, by openAccountList or by the system after a
     * recreation. It is read again from the store after each removal.
     */
    public List<AccountStore.AccountRecord> accounts = AccountStore.getInstance().getAccountList();
    /**
     * Set only by openAccountList, so it is null in a dialog the system rebuilds.
     */
    public AccountListener listener;
    /**
     * Starts false, so the delete icons stay hidden until the remove button is tapped.
     */
    public boolean removeMode = false;
    public AccountAdapter adapter;

    /**
     * 打开用户列表
     *
     */
    public static UserListDialog openAccountList(Activity activity, AccountListener listener) {
        UserListDialog dialog = new UserListDialog();
        dialog.listener = listener;
        dialog.show(activity.getFragmentManager(), "UserListDialog");
        return dialog;
    }

    public void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface AccountListener {

        void onAccountSelected(AccountStore.AccountRecord account);

        void onAccountRemoved(AccountStore.AccountRecord account);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.yxt_user_list_dialog"), container);

        final Button removeButton = (Button) view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.yxt_btn_remove"));
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap flips the mode and swaps the button between its normal and pressed
                    // drawables. Invalidating the adapter makes every row rerun getView and show
                    // or hide its delete icon.
                    if (removeMode) {
                        removeMode = false;
                        removeButton.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.yxt_common_remove"));
                    } else {
                        removeMode = true;
                        removeButton.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.yxt_common_remove_pressed"));
                    }
                    adapter.notifyDataSetInvalidated();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        listView = (ListView) view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.yxt_account_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps still select and dismiss while remove mode is on.
                AccountStore.AccountRecord account = accounts.get(position);

                if (listener != null) {
                    listener.onAccountSelected(account);
                }

                dismissSafely();
            }
        });

        adapter = new AccountAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * One listener shared by every row's delete icon; the row position comes from the tag set in
     * getView.
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            AccountStore.AccountRecord account = accounts.get(position);
            // The account is removed from both stores, by record and by uid, before the list is
            // reloaded, so the reloaded list no longer holds it.
            AccountStore.getInstance().removeAccount(account);
            EncryptedAccountStore.getInstance(getActivity()).removePassword(account.getUid());

            // Reloading and invalidating keeps positions in line: with three accounts, deleting
            // position 1 leaves two, and the row that showed position 2 gets tag 1 on its next
            // getView.
            UserListDialog.this.accounts = AccountStore.getInstance().getAccountList();
            adapter.notifyDataSetInvalidated();

            // The listener gets the removed record after the list has been reloaded and redrawn.
            if (listener != null) {
                listener.onAccountRemoved(account);
            }
        }
    };

    public class AccountAdapter extends BaseAdapter {

        public Context context;

        public AccountAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) YXTApplicationWrapper
                        .getCurrApplication().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.yxt_user_list_item"), null);
                holder = new AccountViewHolder();
                holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_account_name"));
                holder.deleteButton = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_del_button"));
                holder.loginTypeIcon = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_login_type_img"));
                holder.lastLoginView = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_account_last_time"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            AccountStore.AccountRecord account = accounts.get(position);
            // Accounts with hasNonLetterName get the phone icon and a name passed through
            // maskPhone; others get the user icon and the plain name.
            if (account.hasNonLetterName()) {
                holder.loginTypeIcon.setImageResource(ResourceUtils.getResourceID(context, "R.drawable.yxt_common_iphone"));
                holder.nameView.setText(MetaDataUtil.maskPhone(account.getLoginName()));
            } else {
                holder.loginTypeIcon.setImageResource(ResourceUtils.getResourceID(context, "R.drawable.yxt_login_user"));
                holder.nameView.setText(account.getLoginName());
            }

            // The last-login string resource is used as a format string and filled with the time
            // as formatted by TimeFormatter.
            holder.lastLoginView.setText(String.format(ResourceUtils.getString(context, "R.string.yxt_last_login_time"),
                    TimeFormatter.formatTime(context, account.getLastLoginTime())));

            // The tag is reset on every bind because a recycled row may now show a different
            // position.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(removeClickListener);
            if (removeMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so row layout does not shift when remove mode
                // toggles.
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class AccountViewHolder {
            public TextView nameView;
            public ImageView deleteButton;
            public ImageView loginTypeIcon;
            public TextView lastLoginView;
        }
    }
}
