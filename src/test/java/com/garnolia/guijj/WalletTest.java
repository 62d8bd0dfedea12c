/*
 * Robolectric tests of recharging. The tests go through the recharge screen's tier grid and
 * pay-method dialog, or through the pay-select and web pay screens, as a logged-in test user.
 * Before each recharge the wallet and the newest order are read from the server through Accounts.
 * Afterwards assertNewOrder waits for a newer order, checks its amount, channel and unpaid status,
 * and the wallet is checked to be unchanged. pick and newestOrder carry the shared steps.
 */
package com.garnolia.guijj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.activity.personal.PayWebActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.constants.StaticData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.garnolia.guijj.MyBookTabTest.assertStarts;
import static com.garnolia.guijj.PersonalScreensTest.mine;
import static com.garnolia.guijj.PersonalScreensTest.mineTab;
import static com.garnolia.guijj.PersonalScreensTest.open;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge with Alipay and WeChat (never paid here), and the web pay screens. */
@RunWith(AppRunner.class)
public class WalletTest {

    @Test
    public void rechargeFromTheMineTabWithAlipayIsNotPaidAndTheBalanceStays() throws Exception {
        UserInfo reader = Accounts.login("reader", "123456");
        // Snapshots the wallet and the newest order, so later checks can tell what this test
        // changed.
        JSONObject before = Accounts.wallet(reader), earlier = newestOrder(reader);
        MainActivity main = mineTab();
        // The balance shown on the mine tab is kept to check that the failed payment leaves it as
        // it was.
        String shown = text(mine(main), R.id.tv_money);
        mine(main).findViewById(R.id.bt_charge).performClick();
        GhostPayActivity pay = open(GhostPayActivity.class, shadowOf(main).getNextStartedActivity());

        // the tiers recharge_amt.php offers
        JSONArray tiers = Accounts.api("recharge_amt.php").getJSONObject("result").getJSONArray("list");
        // ll_content becomes visible once the tier answer is shown, so the grid holds the server's
        // tiers after the wait.
        Waits.until(() -> pay.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        GridView grid = pay.findViewById(R.id.payGrid);
        assertEquals(tiers.length(), grid.getAdapter().getCount());
        View tier = grid.getAdapter().getView(1, null, grid);
        // Each tier is an array whose element 0 is the money and element 1 is the coins, and the
        // grid labels them with their units.
        assertEquals(tiers.getJSONArray(1).getInt(0) + "元", text(tier, R.id.money_tv));
        assertEquals(tiers.getJSONArray(1).getInt(1) + "书币", text(tier, R.id.moneyGhost_tv));

        Dialog methods = pick(grid, 1);
        methods.findViewById(R.id.AliPay_ll).performClick();
        // payV2 answers on the app's own thread; the outcome comes back to the screen
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog outcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) outcome.findViewById(android.R.id.message)).getText().toString());

        // Alipay orders carry tid 1, and the new order's amount is the money of tier 1.
        assertNewOrder(reader, earlier, tiers.getJSONArray(1).getInt(0), "1");
        assertEquals(before.toString(), Accounts.wallet(reader).toString());
        assertEquals(shown, text(mine(main), R.id.tv_money));
    }

    @Test
    public void theAppsOwnTiersShowUntilTheServersComeAndThePickedTierIsOrderedThroughWeChatUnpaid() throws Exception {
        UserInfo reader = Accounts.login("reader", "123456");
        JSONObject before = Accounts.wallet(reader), earlier = newestOrder(reader);
        // Only create runs, so the tier request has not answered yet and the grid shows the app's
        // own list from StaticData.
        ActivityController<GhostPayActivity> controller = Robolectric.buildActivity(GhostPayActivity.class).create();
        GridView grid = controller.get().findViewById(R.id.payGrid);
        // before (or without) the answer of recharge_amt.php the grid holds the app's own tiers
        assertEquals(StaticData.getPayData().size(), grid.getAdapter().getCount());
        assertEquals("20元", text(grid.getAdapter().getView(0, null, grid), R.id.money_tv));
        assertEquals("1000元", text(grid.getAdapter().getView(5, null, grid), R.id.money_tv));

        // The remaining lifecycle steps follow, and afterwards the grid switches to the server's
        // tiers.
        GhostPayActivity pay = controller.start().postCreate(null).resume().visible().get();
        JSONArray tiers = Accounts.api("recharge_amt.php").getJSONObject("result").getJSONArray("list");
        String first = tiers.getJSONArray(0).getInt(0) + "元";
        // Waits until row 0 shows the server's first amount, which shows that the grid has been
        // replaced.
        Waits.until(() -> text(grid.getAdapter().getView(0, null, grid), R.id.money_tv).equals(first));
        int last = tiers.length() - 1;
        // The last tier is picked so that the order amount checked below differs from the Alipay
        // test's tier.
        Dialog methods = pick(grid, last);
        methods.findViewById(R.id.WxPay_ll).performClick();
        // native_wxpay.php gives the pay request and the WeChat SDK's sendReq answers it (no WeChat here): nothing is paid
        assertNewOrder(reader, earlier, tiers.getJSONArray(last).getInt(0), "7");
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The WeChat SDK's log line that starts with sendReq shows the request was handed to it.
        Waits.until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        // No outcome alert appears on this path, unlike the Alipay path.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(before.toString(), Accounts.wallet(reader).toString());
    }

    @Test
    public void webPayBuildsThePageAddressFromItsPrefixAndClosesOnTheFinishAddress() throws Exception {
        UserInfo reader = Accounts.login("reader", "123456");
        Intent extras = new Intent().putExtra("bid", "1001").putExtra("aid", "1001011");
        GhostPaySelectActivity select = Robolectric.buildActivity(GhostPaySelectActivity.class, extras).setup().get();
        select.findViewById(R.id.WxPay_ll).performClick();
        Intent web = shadowOf(select).getNextStartedActivity();
        assertStarts(PayWebActivity.class, web);
        // The WeChat button passes tid 7 and the Alipay button passes tid 1, and the book and
        // chapter ids ride along unchanged.
        assertEquals("7", web.getStringExtra("tid"));
        select.findViewById(R.id.AliPay_ll).performClick();
        web = shadowOf(select).getNextStartedActivity();
        assertEquals("1", web.getStringExtra("tid"));
        assertEquals("1001", web.getStringExtra("bid"));
        assertEquals("1001011", web.getStringExtra("aid"));

        String prefix = AppRunner.server.baseUrl() + "pay/";
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class, web.putExtra("urlPrefix", prefix)).setup().get();
        WebView view = page.findViewById(R.id.pay_webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // \Q and \E quote the prefix, so its dots match literally. at must be 32 hex digits and
        // verify and bvc any digits, while the user's id and token and the aid as cid must appear
        // exactly.
        assertTrue(url, url.matches("\\Q" + prefix + "\\E\\?at=[0-9a-f]{32}&verify=\\d+&tid=1&uid=" + reader.getId()
                + "&token=" + reader.getToken() + "&source=2&bvc=\\d+&bid=1001&cid=1001011"));

        // A link inside the prefix keeps the page open.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, prefix + "cashier.php");
        assertFalse(page.isFinishing());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.bookapp.example/user/pay_ok.php");
        // Only the pay-finish address closes the page.
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the tier and answers the pay-method dialog it opens. */
    private static Dialog pick(GridView grid, int position) {
        // The tier row is clicked with its position as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Dialog methods = ShadowDialog.getLatestDialog();
        assertTrue(methods.isShowing());
        return methods;
    }

    /** The user's newest order, null when there is none. */
    private static JSONObject newestOrder(UserInfo user) {
        JSONArray orders = Accounts.api("p/member_recharge_record.php", "uid", user.getId(), "token", user.getToken(), "p", "1")
                .optJSONArray("result");
        return orders == null ? null : orders.optJSONObject(0);
    }

    /** A new order came after the earlier newest one: for this tier's money and this channel, and unpaid. */
    private static void assertNewOrder(UserInfo user, JSONObject earlier, int money, String tid) {
        // An empty string stands for no earlier order, so any order with a trade number counts as
        // new.
        String before = earlier == null ? "" : earlier.optString("out_trade_no");
        // newestOrder is called on each check, so the server is polled until a different order
        // number is listed first.
        Waits.until(() -> newestOrder(user) != null && !newestOrder(user).optString("out_trade_no").equals(before));
        JSONObject order = newestOrder(user);
        assertEquals(String.valueOf(money), order.optString("rmb"));
        assertEquals(tid, order.optString("tid"));
        // The new order must have status 0, the unpaid state, since no payment completes in these
        // tests.
        assertEquals("0", order.optString("status"));
    }
}
