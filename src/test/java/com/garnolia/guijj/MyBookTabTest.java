/*
 * Checks the mine tab for a new or logged-out user: the header fields, the wallet counters and
 * their refresh by pull, the unread-notice badge, and which menu rows and buttons ask for a login
 * first. Server state is set up through `Accounts.api` calls before `mineTab()` builds the
 * activity, so the tab reads it when it loads. Started screens are checked by class name with
 * `assertStarts`, and login prompts are read from the latest dialog. The helpers at the end are
 * shared with other tests.
 */
package com.garnolia.guijj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.personal.AboutActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.HelperActivity;
import com.garnolia.guijj.activity.personal.PersonalBuyBookRecordActivity;
import com.garnolia.guijj.activity.personal.PersonalChargeRecordActivity;
import com.garnolia.guijj.activity.personal.PersonalFootPrintActivity;
import com.garnolia.guijj.activity.personal.PersonalMoneyActivity;
import com.garnolia.guijj.activity.personal.SettingActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.utils.common.UserSharePreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;


import static com.garnolia.guijj.Views.pull;
import static com.garnolia.guijj.PersonalScreensTest.clickRow;
import static com.garnolia.guijj.PersonalScreensTest.mine;
import static com.garnolia.guijj.PersonalScreensTest.mineTab;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's header, wallet refresh, notice badge and menu rows. */
@RunWith(AppRunner.class)
public class MyBookTabTest {

    @Test
    public void mineTabShowsTheStoredUserAndAPullFetchesTheWallet() throws Exception {
        // A fresh user has zero balances, so the counters below begin at "0 0 0".
        UserInfo user = Accounts.newUser("abc123");
        // someone answers the user's comment: one unread notice
        Accounts.api("p/member_comment_in.php", "uid", user.getId(), "bid", "2003", "cont", "今晚接着看");
        // The user's newest comment is first in the list, so its id is the one the reply below
        // targets.
        String cmid = Accounts.api("p/member_comment.php", "uid", user.getId(), "token", user.getToken())
                .getJSONArray("result").getJSONObject(0).getString("id");
        // A reply from a different uid is what makes one unread notice for the user.
        Accounts.api("p/member_reply_in.php", "uid", "10002", "cmid", cmid, "cont", "一起追");

        MainActivity main = mineTab();
        View mine = mine(main);
        assertEquals(user.getContact(), text(mine, R.id.fragment_personal_name));
        assertEquals(R.drawable.vip0, shadowOf(mine.findViewById(R.id.iv_vip).getBackground()).getCreatedFromResId());
        assertEquals("0 0 0", counters(mine));
        ImageView avatar = mine.findViewById(R.id.fragment_personal_avatar);
        // The avatar must change away from the default picture, which shows that a picture was
        // loaded after the tab was built.
        Waits.until(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);
        ListView rows = mine.findViewById(R.id.list_1);
        Waits.until(() -> "1".equals(badge(rows)));

        // the day's check-in voucher lands on the server; pulling the tab down fetches the wallet
        Accounts.api("p/member_checkin.php", "uid", user.getId(), "token", user.getToken(), "act", "checkin");
        JSONObject wallet = Accounts.wallet(user);
        // The vouchers must be non-zero, so that a refreshed counter can be told apart from the
        // initial 0.
        assertNotEquals("0", wallet.getString("vouchers"));
        pull(mine.findViewById(R.id.swipe_refresh_layout));
        // Joined in the same money, coupon, votes order that `counters` uses.
        String expected = wallet.getString("bi") + " " + wallet.getString("vouchers") + " " + wallet.getString("votes");
        Waits.until(() -> counters(mine).equals(expected));
        // The refreshed vouchers must also reach the shared preferences and the application's
        // UserInfo, not only the label.
        assertEquals(wallet.getString("vouchers"), new UserSharePreference(main).getUserVouchers());
        assertEquals(wallet.getString("vouchers"), MyApplication.getInstance().getUserInfo().getVouchers());
    }

    @Test
    public void recordRowsAndTheWalletAskForLoginOtherRowsOpenAnyway() {
        MainActivity main = mineTab();
        View mine = mine(main);
        // Logged out, the counters show "? ? ?" and pull-to-refresh is disabled.
        assertEquals("? ? ?", counters(mine));
        assertFalse(((SwipeRefreshLayout) mine.findViewById(R.id.swipe_refresh_layout)).isEnabled());
        // Rows 0, 1 and 4 start no screen while logged out and must show the login dialog instead.
        for (int row : new int[]{0, 1, 4}) {
            assertNull(clickRow(main, row));
            assertLoginAsked();
        }
        for (int id : new int[]{R.id.tv_money, R.id.bt_charge}) {
            mine.findViewById(id).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertLoginAsked();
        }
        assertStarts(SettingActivity.class, clickRow(main, 5));
        assertStarts(AboutActivity.class, clickRow(main, 6));
        assertStarts(HelperActivity.class, clickRow(main, 7));

        // The tab must be rebuilt after login, because the previous MainActivity was built in the
        // logged-out state.
        Accounts.login("reader", "123456");
        main = mineTab();
        mine = mine(main);
        assertStarts(PersonalChargeRecordActivity.class, clickRow(main, 0));
        assertStarts(PersonalBuyBookRecordActivity.class, clickRow(main, 1));
        assertStarts(PersonalFootPrintActivity.class, clickRow(main, 4));
        mine.findViewById(R.id.tv_money).performClick();
        assertStarts(PersonalMoneyActivity.class, shadowOf(main).getNextStartedActivity());
        mine.findViewById(R.id.bt_charge).performClick();
        assertStarts(GhostPayActivity.class, shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ shared with RecordsTest and WalletTest

    /** The texts of the view and everything in it, joined with '|'. */
    static String texts(View v) {
        // Unlike `FreeZonesTest.texts`, this includes hidden and empty TextViews, each followed by
        // '|'.
        StringBuilder sb = new StringBuilder();
        PersonalScreensTest.texts(v, sb);
        return sb.toString();
    }

    static void assertStarts(Class<?> screen, Intent intent) {
        // A null intent fails with a NullPointerException and not an assertion, so a row that
        // started nothing shows up as a crash here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }


    private static String counters(View mine) {
        // The order is money, coupons, votes, joined with single spaces.
        return text(mine, R.id.tv_money) + " " + text(mine, R.id.tv_cashCoupon) + " " + text(mine, R.id.tv_recommendVotes);
    }

    /** The notice count on the rows' badge, null while it is hidden. */
    private static String badge(ListView rows) {
        // Row 2 is built fresh from the adapter, so the badge reflects the adapter's current data
        // even if the row is not on screen.
        TextView num = rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_noticeNum);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : null;
    }

    private static void assertLoginAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are the failure message, so a wrong dialog shows what it said.
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("您尚未登录"));
        // Dismissing matters for repeated calls: if a later tap opens no new dialog, the latest
        // one stays this dismissed one, isShowing is false and the check fails.
        dialog.dismiss();
    }
}
