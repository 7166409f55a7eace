/*
 * Shows a list of payment methods in a DialogFragment with no title and a transparent background,
 * and reports the tapped method through PayMethodListener. openPayList builds the fragment, stores
 * the list and listener in its fields and shows it. onCreateView then binds PayMethodAdapter, an
 * inner adapter that reads the same payMethods field, so the rows shown and the item picked by
 * position come from one list. A tap calls the listener and then dismisses.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.PayMethod;

import java.util.ArrayList;
import java.util.List;

public class PayListDialog extends DialogFragment {

    public interface PayMethodListener {
        void onPayMethodSelected(PayMethod payMethod);
    }

    /** Empty, not null, in a dialog the system rebuilds after a recreation. */
    public List<PayMethod> payMethods = new ArrayList<PayMethod>();
    public ListView listView;
    public PayMethodAdapter adapter;
    /**
     * Set only by openPayList; a dialog rebuilt by the system through the no-argument constructor
     * has a null listener, so taps just dismiss.
     */
    public PayMethodListener listener;

    public static void openPayList(Activity activity, List<PayMethod> payMethods, PayMethodListener  listener) {
        PayListDialog dialog = new PayListDialog();
        // A null list is replaced by an empty one, so getCount and the position lookups never see
        // null.
        dialog.payMethods = payMethods == null ? new ArrayList<PayMethod>() : payMethods;
        dialog.listener = listener;
        dialog.show(activity.getFragmentManager(), "PayListDialog");
    }

    public final void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.yxt_pay_methods_dialog"), container);

        listView = (ListView) view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.yxt_pay_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes payMethods directly, the same way getItemId reports the
                // position as the id.
                PayMethod payMethod = payMethods.get(position);
                if (listener != null) {
                    listener.onPayMethodSelected(payMethod);
                }
                // Dismissed after the listener runs, whether or not a listener was set.
                dismissSafely();
            }
        });

        adapter = new PayMethodAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    public class PayMethodAdapter extends BaseAdapter {

        public Context context;

        public PayMethodAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return payMethods.size();
        }

        @Override
        public Object getItem(int position) {
            return payMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayMethodViewHolder holder = null;

            // A row is inflated only when no recycled view is given; the holder stored in its tag
            // saves the view lookups on reuse.
            if (convertView == null) {
                // The inflater comes from the application object, while the resource ids are
                // resolved against the adapter's context.
                LayoutInflater inflater = (LayoutInflater) YXTApplicationWrapper
                        .getCurrApplication().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.yxt_pay_method_item"), null);
                holder = new PayMethodViewHolder();
                holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_pay_method_name"));
                holder.iconView = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_pay_icon"));
                convertView.setTag(holder);
            } else {
                holder = (PayMethodViewHolder) convertView.getTag();
            }

            PayMethod payMethod = payMethods.get(position);
            holder.nameView.setText(payMethod.getName());
            // The icon resource name is built from the method type: type "card" gives
            // R.drawable.yxt_icon_card, resolved by name through ResourceUtils.
            int icon = ResourceUtils.getResourceID(context, "R.drawable.yxt_icon_" + payMethod.getType());
            holder.iconView.setImageResource(icon);

            return convertView;
        }

        public class PayMethodViewHolder {

            public TextView nameView;
            public ImageView iconView;

        }
    }
}
