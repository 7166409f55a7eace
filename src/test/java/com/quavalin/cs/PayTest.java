/*
 * Robolectric tests of the payment flow, each driving the stub SdkServer and the game's
 * MainActivity through PayActivity and its fragments. loginAdult and openPay set up every case: a
 * verified adult logs in, sdkPay starts PayActivity, and the test waits until the pay-method list
 * has its adapter, since methods, coins and tickets arrive from the server afterwards. Results are
 * checked in three places: the server's recorded orders and request paths, the toasts, and the
 * messages the SDK logs under the game's tag, gathered by gameLog. Money is in cents throughout,
 * so the order amount 600 shows as "6.00".
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterix.game.sdk.api.impl.OrderApi;
import com.zalterix.game.sdk.data.PayInfo;
import com.zalterix.game.sdk.data.TicketInfo;
import com.zalterix.game.sdk.service.pay.weixin.h5.WXH5Activity;
import com.zalterix.game.sdk.ui.activities.LoginActivity;
import com.zalterix.game.sdk.ui.activities.PayActivity;
import com.zalterix.game.sdk.ui.activities.dialog.TicketRuleDialog;
import com.zalterix.game.sdk.ui.activities.fragments.PayFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PayWithCoinFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;

import stub.sdk.StubLog;
import stub.server.SdkServer;

/** Pay. */
public class PayTest extends SdkTestBase {

    /**
     * Single quotes are accepted because org.json parses leniently; amount is in cents, and every
     * test price below starts from these 600 cents.
     */
    static final String ORDER = "{'productId':'p60','roleId':'r1','roleName':'勇者','gameLevel':'10','extraData':'x',"
            + "'zoneId':'1','zoneName':'一区','cpOrderId':'cp1','vipLevel':'0','amount':'600',"
            + "'productName':'60钻石x1','productNameNoCount':'60钻石'}";

    /**
     * Set by loginAdult and read later for payer.uid and payer.coins, so it is null until
     * loginAdult has run.
     */
    SdkServer.User payer;

    /**
     * The ID card and a 1990 birth date make the payer an adult, so login reaches the game without
     * any age limit stopping payment.
     */
    MainActivity loginAdult() {
        payer = server.addUser("payer", "pwd123");
        payer.idCard = "110101199001011234";
        payer.birth = LocalDate.of(1990, 1, 1);
        return login("payer", "pwd123");
    }

    PayActivity openPay(MainActivity game) {
        game.platform.sdkPay(ORDER);
        // sdkPay only starts the activity; the pay page fills in later, so openPay waits for the
        // list adapter before returning.
        PayActivity pay = next(PayActivity.class);
        await(() -> pay.payFragment.getView() != null
                && ((ListView) view(pay.payFragment.getView(), "yxt_pay_list")).getAdapter() != null);
        return pay;
    }

    static String gameLog() {
        StringBuilder sb = new StringBuilder();
        // Joins every message logged under this tag in order, one per line, so a test can check
        // for a result message with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hm_yxt")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void paysAnOrderWithWeixinH5() {
        // With oeAppID set, a successful purchase is also reported to the stubbed analytics, which
        // the last assertion checks.
        server.setConfig("oeAppID", "5001");
        PayActivity pay = openPay(loginAdult());
        String shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("6.00") && shown.contains("微信支付"));

        click(pay.getWindow().getDecorView(), "yxt_pay_ok");
        WXH5Activity wx = next(WXH5Activity.class);
        SdkServer.Order order = server.orders().get(0);
        assertEquals(600, order.price);
        assertEquals("p60", order.productID);
        WebView web = wx.webView;
        // The H5 page loads with the server's order ID, so the order must already exist on the
        // server when the page opens.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/h5?orderID=" + order.orderID));
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("Referer").endsWith("/"));

        server.markPaid(order.orderID);
        // Simulates the payment page redirecting back; the SDK then queries the order, and because
        // it was marked paid first, the pay activity finishes with success.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wx.redirectUrl);
        await(pay::isFinishing);
        assertTrue(server.paths().contains("/order/query"));
        assertTrue(gameLog().contains("支付成功"));
        assertEquals("支付成功", lastToast());
        assertTrue(StubLog.entries().toString(),
                StubLog.entries().stream().anyMatch(e -> e.startsWith("GameReportHelper.onEventPurchase game_pay")));
    }

    @Test
    public void anUnpaidH5OrderWaitsOnTheResultPage() {
        PayActivity pay = openPay(loginAdult());
        click(pay.payFragment.getView(), "yxt_pay_ok");
        next(WXH5Activity.class).onBackPressed();   // left the page before paying
        await(pay.payResultFragment::isResumed);
        View page = pay.payResultFragment.getView();
        assertTrue(texts(page).contains("请确认是否已完成支付"));

        // Cleared here so the await below only passes once the reply to this second query has been
        // handled.
        pay.unconfirmedInfo = null;
        click(page, "yxt_pay_result_ok");   // still unpaid: the page stays
        await(() -> pay.unconfirmedInfo != null);   // the query's reply is handled
        // One query came from leaving the H5 page and one from the confirm button, so there are
        // two.
        assertEquals(2, server.requests("/order/query").size());
        assertTrue(pay.payResultFragment.isResumed() && !pay.isFinishing());
        click(page, "yxt_pay_result_retry");
        WXH5Activity again = next(WXH5Activity.class);
        String orderID = server.orders().get(0).orderID;
        assertTrue(shadowOf(again.webView).getLastLoadedUrl().endsWith("/pay/h5?orderID=" + orderID));
        // Retry reopens the same order rather than creating a second one.
        assertEquals(1, server.orders().size());
        click(page, "yxt_pay_help");
        click(pay.userHelpFragment.getView(), "yxt_user_help_back");
        assertTrue(pay.payResultFragment.isResumed());

        server.markPaid(orderID);
        click(pay.payResultFragment.getView(), "yxt_pay_result_ok");
        await(pay::isFinishing);
        assertEquals("支付成功", lastToast());
        assertTrue(gameLog().contains("支付成功"));
    }

    @Test
    public void coinsAndTicketsChangeThePrice() {
        MainActivity game = loginAdult();
        // At the rate shown on the page, 50 coins cover 5.00 of the 6.00 price, so ticking coins
        // leaves 1.00.
        server.setCoins(payer.uid, 50);
        // The first ticket takes 100 off from 500 up and applies to this 600 order; the second
        // needs 1000 and does not.
        String usable = server.addTicket(payer.uid, "满5减1", 100, 500);
        server.addTicket(payer.uid, "满10减3", 300, 1000);
        PayActivity pay = openPay(game);
        PayFragment page = (PayFragment) pay.payFragment;
        assertTrue(texts(page.getView()).contains("剩50个，本单可抵5元"));
        ListAdapter methods = ((ListView) view(page.getView(), "yxt_pay_list")).getAdapter();
        ImageView icon = view(methods.getView(0, null, null), "yxt_pay_icon");
        assertEquals(pay.getResources().getIdentifier("yxt_icon_weixin_h5", "drawable", pay.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        page.coinTypeCheckBox.setChecked(true);
        assertEquals("1.00", page.priceText.getText().toString());
        BaseAdapter tickets = (BaseAdapter) page.voucherSpinner.getAdapter();
        // The list holds a leading placeholder entry plus the two tickets, so index 1 is the
        // usable ticket and index 2 the one below its threshold.
        assertEquals(3, tickets.getCount());
        assertTrue(tickets.isEnabled(1) && !tickets.isEnabled(2));
        selectTicket(page, 2);   // below its threshold: not applied
        assertEquals("6.00", page.priceText.getText().toString());
        selectTicket(page, 1);
        // 600 minus the ticket's 100 gives 500, shown as "5.00"; choosing a ticket also clears the
        // coin option, so the two discounts never add up.
        assertEquals("5.00", page.priceText.getText().toString());
        assertTrue(!page.coinTypeCheckBox.isChecked());

        click(page.getView(), "yxt_pay_ok");
        next(WXH5Activity.class);
        SdkServer.Order order = server.orders().get(0);
        assertEquals(usable, order.ticketID);
        // The order records the ticket and the discounted 500, not the original 600.
        assertEquals(500, order.reportPrice);
    }

    static void selectTicket(PayFragment page, int position) {
        // Calls the listener directly instead of selecting on the spinner, so the selection is
        // handled at once.
        page.voucherSpinner.getOnItemSelectedListener().onItemSelected(page.voucherSpinner, null, position, position);
    }

    @Test
    public void coinsCoveringThePricePayAtOnceOnTheCoinPage() {
        // This setting makes the SDK open PayWithCoinFragment with coins already ticked.
        server.setConfig("coinSupport", 1);
        MainActivity game = loginAdult();
        server.setCoins(payer.uid, 100);
        PayActivity pay = openPay(game);
        PayWithCoinFragment page = (PayWithCoinFragment) pay.payFragment;
        assertTrue(page.coinTypeCheckBox.isChecked());
        assertEquals("0.00", page.priceText.getText().toString());

        click(page.getView(), "yxt_pay_ok");
        await(pay::isFinishing);
        assertEquals(3, server.orders().get(0).status);
        // 600 cents cost 60 coins at 10 coins per unit, so 100 coins leave 40, and no H5 page is
        // started.
        assertEquals(40, payer.coins);
        assertTrue(gameLog().contains("支付成功"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rulesAndHelpOpenFromThePayPage() {
        PayActivity pay = openPay(loginAdult());
        View root = pay.payFragment.getView();
        click(root, "yxt_voucher_question");
        await(() -> ShadowDialog.getLatestDialog() instanceof TicketRuleDialog);
        TicketRuleDialog rule = (TicketRuleDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, rule.type);
        // Type 1 is the ticket rule opened from the voucher question mark; type 2, checked next,
        // comes from the coin question mark.
        assertTrue(rule.rule.contains("门槛"));
        click(root, "yxt_coin_question");
        await(() -> ((TicketRuleDialog) ShadowDialog.getLatestDialog()).type == 2);

        click(root, "yxt_pay_help");
        assertTrue(pay.userHelpFragment.isResumed());
        assertTrue(texts(pay.userHelpFragment.getView()).contains("客服QQ：800012345"));
        click(pay.userHelpFragment.getView(), "yxt_user_help_back");
        assertTrue(pay.payFragment.isResumed());
    }

    @Test
    public void closingAnUnpaidOrderFailsClosingCancelsAndCoinRefusalsShowTheServerMessage() {
        MainActivity game = loginAdult();
        PayActivity pay = openPay(game);
        click(pay.payFragment.getView(), "yxt_pay_ok");
        WXH5Activity wx = next(WXH5Activity.class);
        wx.onBackPressed();   // left the page without paying: the order is still queried
        await(pay.payResultFragment::isResumed);
        // Closing the result page while the order is still unpaid reports failure, not a cancel.
        click(pay.payResultFragment.getView(), "yxt_btn_close");
        assertTrue(pay.isFinishing());
        assertEquals("支付失败", lastToast());
        assertTrue(gameLog().contains("支付失败"));

        pay = openPay(game);
        click(pay.payFragment.getView(), "yxt_btn_close");
        assertTrue(pay.isFinishing());
        assertEquals("支付已取消", lastToast());
        assertTrue(gameLog().contains("取消支付"));
        pay = openPay(game);
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        // Splitting with limit -1 keeps trailing empty strings, so pieces minus one counts every
        // occurrence: one from the close button, one from the back key.
        assertEquals("the back key cancels too", 2, gameLog().split("取消支付", -1).length - 1);

        server.setCoins(payer.uid, 30);
        PayActivity coinPay = openPay(game);
        ((PayFragment) coinPay.payFragment).coinTypeCheckBox.setChecked(true);
        // The balance drops after the page has shown coins, so the server refuses the coin payment
        // and its message reaches the toast.
        server.setCoins(payer.uid, 0);   // spent elsewhere meanwhile
        click(coinPay.payFragment.getView(), "yxt_pay_ok");
        await(coinPay::isFinishing);
        assertTrue(lastToast(), lastToast().contains("平台币"));
    }

    @Test
    public void sdkPayRefusesWithoutLoginOrWithABadOrder() {
        // Without logging in, sdkPay only toasts and starts nothing.
        MainActivity game = startGame();
        next(LoginActivity.class);
        game.platform.sdkPay(ORDER);
        assertEquals("请先登录", lastToast());
        game = loginAdult();

        game.platform.sdkPay(ORDER.replace("'cpOrderId':'cp1',", ""));
        // A missing cpOrderId is logged once under this tag instead of being thrown.
        assertTrue(ShadowLog.getLogsForTag("payError====").size() == 1);
        MainActivity g = game;
        // The amount is parsed as an integer on the calling thread, so "6.00" throws straight out
        // of sdkPay.
        assertThrows(NumberFormatException.class, () -> g.platform.sdkPay(ORDER.replace("'600'", "'6.00'")));
        // Running pending main-thread work first makes sure neither bad order started an activity
        // later.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void parsesPayInfo() throws Exception {
        // parsePayMethods puts a placeholder ticket at index 0, so the one ticket in the JSON is
        // read back at index 1.
        PayInfo info = OrderApi.parsePayMethods(new JSONObject("{'data':{'coin':7,"
                + "'methods':[{'id':6,'name':'微信支付','method':'weixin_h5'}],"
                + "'ticketList':[{'id':'T1','expireTime':'2030-01-01','text':'满5减1','userID':'9','money':100,'price':500}]}}"));
        assertEquals(7, info.getCoinBalance());
        assertEquals(6, info.getPayMethods().get(0).getPayType());
        assertEquals("weixin_h5", info.getPayMethods().get(0).getIconKey());
        assertEquals("请选择", info.getTickets().get(0).getName());
        TicketInfo ticket = info.getTickets().get(1);
        assertEquals("满5减1", ticket.getName());
        assertEquals(100, ticket.getFaceValue());
        assertEquals(500, ticket.getThreshold());

        // A ticket missing its fields drops the whole ticket list to null while the coin balance
        // is still read.
        info = OrderApi.parsePayMethods(new JSONObject("{'data':{'coin':3,'ticketList':[{'id':'T1'}]}}"));
        assertEquals(3, info.getCoinBalance());
        assertEquals(null, info.getTickets());
        // With no coin field, or no data object at all, the whole result is null.
        assertEquals(null, OrderApi.parsePayMethods(new JSONObject("{'data':{'methods':[{'id':6,'name':'x',"
                + "'method':'weixin_h5'}],'ticketList':[{'id':'T1','text':'t'}]}}")));
        assertEquals(null, OrderApi.parsePayMethods(new JSONObject("{'code':0}")));
    }
}
