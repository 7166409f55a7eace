/*
 * Builds the payment screen: a list of pay methods, an optional voucher spinner and a
 * coin-discount checkbox, with the price shown in yuan from an order price held in cents (100
 * shows as 1.00). onCreateView must run first, because it finds every view that showPayInfo and
 * the listeners later write to. showPayInfo then fills the views from the server's PayInfo. The
 * voucher spinner and coin checkbox update the shared fields ticketID and coins and rewrite
 * priceText. The OK button passes those fields to OrderApi.createOrder and hands the result to
 * startPay or the listener on the UI thread.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.OrderApi;
import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.OrderInfo;
import com.zalterix.game.sdk.data.PayInfo;
import com.zalterix.game.sdk.data.PayMethod;
import com.zalterix.game.sdk.data.TicketInfo;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.activities.dialog.TicketRuleDialog;
import com.zalterix.game.sdk.utils.DeviceUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PayFragment extends CommonPayFragment {

    /**
     * Must be non-null before showPayInfo runs, because the adapter is set on it there.
     */
    private ListView methodList;
    /**
     * Shared by the list click handler and PayMethodAdapter; list index i in this list matches
     * adapter position i.
     */
    private List<PayMethod> payMethods;
    public Spinner voucherSpinner;
    /**
     * Read by TicketAdapter and the spinner listener through a shared index, so its order must
     * match the spinner rows.
     */
    private List<TicketInfo> tickets;

    private PayMethod selectedMethod;
    private PayMethodAdapter methodAdapter;
    private TicketAdapter ticketAdapter;
    public TextView priceText;
    private TextView coinTip;
    private TextView noCoinTip;//无可用积分提示
    public CheckBox coinTypeCheckBox;
    private RelativeLayout voucherNameRl;
    private RelativeLayout coinTypeRl;

    public DecimalFormat df = new DecimalFormat("0.00");

    private ImageView couponsImg;//优惠券帮助图标
    private ImageView integralImg;//积分帮助图标
    /**
     * Index of the highlighted voucher row in TicketAdapter.getView; -1 highlights none, and it is
     * reset to -1 when coins are chosen.
     */
    private int selectTicketListItemPosition = -1;
    private String ticketID = "0";//默认优惠券ID为0
    private long coinAmount = 0;//积分数量
    /**
     * Counted in units where one coin is worth 10 cents of order price, e.g. 50 coins take 5.00
     * off; stays 0 unless the checkbox is checked.
     */
    private long coins = 0;//消耗的积分

    @Override
    public void showPayInfo(PayInfo info) {

        // A null info leaves every view and field as it was.
        if (info == null) {
            return;
        }
        payMethods = info.getPayMethods();

        if (payMethods != null && payMethods.size() > 0) {
            methodAdapter = new PayMethodAdapter(getActivity());
            // Preselects the first method so an order always carries a pay type even if the user
            // never taps the list.
            methodAdapter.setSelectedPosition(0);
            methodList.setAdapter(methodAdapter);
            selectPayMethod(payMethods.get(0));
        } else {
            ResourceUtils.showTip(activity, "R.string.yxt_no_pay_methods");
        }
        tickets = info.getTickets();
        // The adapter is only created when there are tickets; the checkbox listener checks the
        // same condition before using ticketAdapter.
        if(tickets != null && tickets.size() > 0){

            ticketAdapter = new TicketAdapter(getActivity());
            voucherSpinner.setAdapter(ticketAdapter);
        }else{
            voucherNameRl.setVisibility(View.GONE);
        }

        String strCoinTip = "";
        // One coin is worth 10 cents, so a balance covers the whole order when balance*10 >=
        // price. E.g. price 1000 and balance 200 gives 2000 >= 1000, and the tip shows 1000/100 =
        // 10; a balance of 50 gives 500 < 1000, and the tip shows 50/10 = 5.
        if(info.getCoinBalance()*10 >= order.getPrice()){
            strCoinTip = "剩"+ info.getCoinBalance() +"个，本单可抵"+(order.getPrice()/100);
        }else{
            strCoinTip = "剩"+ info.getCoinBalance() +"个，本单可抵"+(info.getCoinBalance()/10);
        }
        strCoinTip += "元";
        // With no coins the coin row and checkbox are hidden, so coins stays 0 and no coin
        // discount can be sent.
        if(info.getCoinBalance() <= 0){
            coinTypeRl.setVisibility(View.GONE);
            noCoinTip.setVisibility(View.VISIBLE);
            coinTypeCheckBox.setVisibility(View.GONE);
        }

        // Stored here because the checkbox listener computes the coin discount from this balance
        // later.
        coinAmount = info.getCoinBalance();
        coinTip.setText(strCoinTip);
    }

    /**
     * Copies the pay type into the shared order as well as the field, so createOrder sends
     * whichever method was tapped last.
     */
    private void selectPayMethod(PayMethod method) {
        if (method == null) {
            return;
        }
        selectedMethod = method;
        if (order != null) {
            order.setPayType(method.getPayType());
        }
    }

    @Override
    public void updatePriceText() {
        if (priceText != null) {
            priceText.setText(df.format((double)order.getPrice() / 100));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_pay_view"), container, false);

        LinearLayout closeBtn = (LinearLayout)ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_close");
        TextView helpBtn = (TextView)ResourceUtils.getViewByParent(rootView, "R.id.yxt_pay_help");
        priceText = (TextView)ResourceUtils.getViewByParent(rootView, "R.id.yxt_pay_price");
        noCoinTip = (TextView)ResourceUtils.getViewByParent(rootView, "R.id.yxt_coin_tip_tx");
        coinTip = (TextView)ResourceUtils.getViewByParent(rootView, "R.id.yxt_coin_tip");
        coinTypeCheckBox = (CheckBox)ResourceUtils.getViewByParent(rootView, "R.id.yxt_coin_type_cb");
        Button okButton = (Button)ResourceUtils.getViewByParent(rootView, "R.id.yxt_pay_ok");
        voucherNameRl = (RelativeLayout)ResourceUtils.getViewByParent(rootView,"R.id.yxt_rl_voucher");
        coinTypeRl = (RelativeLayout)ResourceUtils.getViewByParent(rootView,"R.id.yxt_rl_coin");
        couponsImg = (ImageView)ResourceUtils.getViewByParent(rootView,"R.id.yxt_voucher_question");
        integralImg = (ImageView)ResourceUtils.getViewByParent(rootView,"R.id.yxt_coin_question");

        // methodList and voucherSpinner are looked up by resource id directly rather than through
        // ResourceUtils.getViewByParent like the views above.
        methodList = (ListView)rootView.findViewById(ResourceUtils.getResourceID(this.getActivity(),"R.id.yxt_pay_list"));
        voucherSpinner = (Spinner)rootView.findViewById(ResourceUtils.getResourceID(this.getActivity(),"R.id.yxt_voucher_name_sp"));

        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayCancel();
                }
            }
        });

        helpBtn.setClickable(true);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showUserHelp();
                }
            }
        });

        couponsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVoucherRules();//优惠券规则
            }
        });

        integralImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCoinRules();//积分规则
            }
        });

        // order may still be null when the view is created; the price text is then filled later,
        // e.g. by updatePriceText.
        if (order != null) {
            priceText.setText(df.format((double)order.getPrice() / 100));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        //选择不同支付方式
        methodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count maps the ListView position to an index into
                // payMethods.
                int headerCount = methodList.getHeaderViewsCount();
                if((position - headerCount) >= 0){
                    Log.d("TSDK", payMethods.get(position - headerCount)+"");
                }
                methodAdapter.selectPosition(position);
                selectPayMethod(payMethods.get(position - headerCount));
            }
        });

        //选择代金券
        voucherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("TSDK", "selected item :" + tickets.get(position).getName());
                Log.d("TSDK", "selectTicketListItemPosition:" + selectTicketListItemPosition);
                Log.d("TSDK", "ticketID:" + tickets.get(position).getId());
                // The chosen ticket ID is stored before any threshold check, so it is what
                // createOrder sends.
                ticketID = tickets.get(position).getId();
                selectTicketListItemPosition = position;
                // Position 0 is handled as "no voucher": it restores the full price instead of
                // applying a face value.
                if(selectTicketListItemPosition != 0){
                    // Unchecking happens first, because the checkbox listener rewrites priceText
                    // to the full price and sets coins to 0; doing it after would overwrite the
                    // discounted price set below.
                    if(coinTypeCheckBox.isChecked()){
                        coinTypeCheckBox.setChecked(false);
                    }
                    // The price text is not changed for a voucher whose threshold is above the
                    // price.
                    if(tickets.get(position).getThreshold() > order.getPrice()){//未达到优惠券使用门槛
                        return;
                    }
                    // E.g. price 1000 and face value 300 show (1000 - 300)/100 = 7.00.
                    priceText.setText(df.format((double)(order.getPrice() - tickets.get(position).getFaceValue()) / 100));//显示使用优惠券后的实际价格
                }else{
                    // The guard stops a coin-discounted price from being reset by selecting row 0.
                    if(!coinTypeCheckBox.isChecked()){
                        priceText.setText(df.format((double)order.getPrice() / 100));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        coinTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked){
                     // Caps coin use at the price. E.g. price 1000 and balance 200: 2000 > 1000,
                     // so coins = 1000/10 = 100 and 0.00 is shown. With balance 50: coins = 50,
                     // and (1000 - 500)/100 = 5.00 is shown.
                     if(coinAmount *10 > order.getPrice()){
                        coins = (order.getPrice()/10);
                         priceText.setText(df.format(0));
                     }else{
                         coins = coinAmount;
                         priceText.setText(df.format((double)(order.getPrice() - (coins *10)) / 100));
                     }
                     // Coins and a voucher are not combined: checking the box clears the ticket ID
                     // and the row highlight.
                     ticketID = "0";//选择积分时默认优惠券ID为0
                     Log.d("TSDK", "rbCoinType selected item ");
                     if(tickets!=null && tickets.size()>0){
                         selectTicketListItemPosition = -1;
                         ticketAdapter.notifyDataSetChanged();
                         // Reassigning the adapter makes the spinner rebuild its rows, so the
                         // cleared highlight shows at once.
                         voucherSpinner.setAdapter(ticketAdapter);
                     }
                 }else{
                     coins = 0;

                     priceText.setText(df.format((double)(order.getPrice()) / 100));
                 }
            }
        });
        setupViews();
        return rootView;
    }

    /**
     * Sends the order with the current coins, coins/10 and ticketID; nothing is sent when no user
     * is logged in.
     */
    private void createOrder() {

        UUser user = LoginManager.getInstance().getUser();

        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }

        // The loading view is hidden again in both callbacks, each run on the UI thread.
        showLoading();
        OrderApi.createOrder(this.order, user.getUid(), DeviceUtils.getDeviceId(this.activity),coins+"",coins/10+"",ticketID, new ApiCallback<OrderInfo>() {
            @Override
            public void onSuccess(final OrderInfo orderInfo) {
                PayFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Matches when coins pay the full price: price 1000 gives 1000/10 = 100,
                        // so using 100 coins calls onPaySuccess. The non-zero check keeps a price
                        // under 10 from matching when coins is 0. startPay is called afterwards
                        // either way.
                        if(coins == (order.getPrice()/10 )&& (order.getPrice()/10) != 0) {
                            Log.d("TSDK", "create order success. use all cost coin num");
                            listener.onPaySuccess();
                        }
                        Log.d("TSDK", "create order success. begin call pay plugin");
                        startPay(order, orderInfo);

                    }
                });

            }

            @Override
            public void onFailed(final int code, final String message) {
                Log.e("TSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + message);
                PayFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Code 1 shows the server's own message; any other code shows a fixed
                        // string resource and reports a generic failure text.
                        if (code == 1) {
                            ResourceUtils.showTip(PayFragment.this.activity, message);
                            listener.onPayFailed(message);
                            return;
                        }else{
                            listener.onPayFailed("create order failed");
                            ResourceUtils.showTip(PayFragment.this.activity, "R.string.yxt_create_order_failed");
                            return;
                        }
                    }
                });

            }
        });
    }
    /**
     * Fetches the voucher rule text and shows it in a TicketRuleDialog of type 1; the user is only
     * checked for login, not sent. A failed fetch shows nothing.
     */
    private void showVoucherRules() {//获取优惠券使用规则
        final UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }
        OrderApi.fetchTicketRule(new ApiCallback<String>() {
            @Override
            public void onSuccess(final String strTicketRule) {
                Log.e("TSDK", "getTicketRule onSuccess. data:" + strTicketRule);
                PayFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TicketRuleDialog couponsDialog = new TicketRuleDialog(PayFragment.this.activity,1,strTicketRule);
                        couponsDialog.show();
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String message) {

            }

        });
    }

    /**
     * Same flow as showVoucherRules, but it fetches the coin rule and opens the dialog as type 2.
     */
    private void showCoinRules() {//获取积分使用规则
        final UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }
        OrderApi.fetchCoinRule(new ApiCallback<String>() {
            @Override
            public void onSuccess(final String strCoinRule) {
                Log.e("TSDK", "getTicketRule onSuccess. data:" + strCoinRule);
                PayFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TicketRuleDialog couponsDialog = new TicketRuleDialog(PayFragment.this.activity,2,strCoinRule);
                        couponsDialog.show();
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String message) {

            }

        });
    }

    /**
     * Renders payMethods with one radio button checked at selectedPosition. The click handler
     * calls selectPosition so the check moves with each tap.
     */
    class PayMethodAdapter extends BaseAdapter {

        private Context context;
        private int selectedPosition = -1;

        public PayMethodAdapter(Context context) {
            this.context = context;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * notifyDataSetChanged redraws the rows so the previous radio button is unchecked.
         */
        public void selectPosition(int position) {
            setSelectedPosition(position);
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getCount() {
            return payMethods.size();
        }

        public Object getItem(int position) {
            return payMethods.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            PayMethodViewHolder viewHolder;
            // A new row is inflated only when there is no view to reuse; reused rows keep their
            // holder in the view tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) YXTApplicationWrapper.getCurrApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.yxt_pay_method_item"), null);
                viewHolder = new PayMethodViewHolder();
                viewHolder.nameText = (TextView)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_pay_method_name"));
                viewHolder.iconView = (ImageView)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_pay_icon"));
                viewHolder.radioButton= (RadioButton)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_pay_type_rb"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PayMethodViewHolder) convertView.getTag();
            }
            PayMethod item = payMethods.get(position);
            viewHolder.nameText.setText(item.getName());
            // The icon drawable name is built from a fixed prefix plus the method's icon key.
            viewHolder.iconView.setImageResource(ResourceUtils.getResourceID(
                   context, "R.drawable.yxt_icon_" + item.getIconKey()));
            viewHolder.radioButton.setChecked(selectedPosition == position);
            return convertView;
        }

        private class PayMethodViewHolder {
            TextView nameText;
            ImageView iconView;
            RadioButton radioButton;
        }
    }

    /**
     * Lists tickets in the voucher spinner, greys out those whose threshold exceeds the order
     * price, and highlights the row at selectTicketListItemPosition. Its own selectedPosition is
     * not read by getView.
     */
    class TicketAdapter extends BaseAdapter {

        private Context context;

        private int selectedPosition = -1;

        public TicketAdapter(Context context) {
            this.context = context;
            this.selectedPosition = -1;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void selectPosition(int position) {

            setSelectedPosition(position);
            notifyDataSetChanged();

        }

        @Override
        public boolean isEnabled(int position) {
            // A ticket is usable only when its threshold is at most the order price, e.g.
            // threshold 1500 on price 1000 is disabled.
            return tickets.get(position).getThreshold() <= order.getPrice();
        }
        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the spinner ask isEnabled for each row rather than treating
            // all rows as selectable.
            return false;
        }
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getCount() {
            return tickets.size();
        }

        public Object getItem(int position) {
            return tickets.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            TicketViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) YXTApplicationWrapper.getCurrApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.yxt_ticket_item"), null);
                viewHolder = new TicketViewHolder();
                viewHolder.nameText = (TextView)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.yxt_voucher_name_item"));
                viewHolder.rowLayout = (RelativeLayout)convertView.findViewById(ResourceUtils.getResourceID(context,"R.id.yxt_voucher_name_item_rl"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TicketViewHolder) convertView.getTag();
            }
            TicketInfo item = tickets.get(position);
            viewHolder.nameText.setText(item.getName());
            // Skipped while order is null, unlike isEnabled, which needs a non-null order.
            if(order != null && item.getThreshold()>order.getPrice()){
                viewHolder.nameText.setTextColor(Color.GRAY);
            }
            if(selectTicketListItemPosition == position){
                viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#0197e9"));
                viewHolder.nameText.setTextColor(Color.WHITE);
            }else{
                viewHolder.rowLayout.setBackgroundColor(Color.WHITE);
            }
            return convertView;
        }
        private class TicketViewHolder {
            TextView nameText;
            RelativeLayout rowLayout;
        }
     }
 }
