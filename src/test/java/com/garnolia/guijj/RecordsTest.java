/*
 * Covers the personal records screens. Each test first sets up server data through Accounts.api:
 * orders, a check-in, and batch or single purchases. It then opens the screen by clicking a row of
 * the personal tab through the PersonalScreensTest helpers, and waits until the list reflects that
 * data. count, row and footer read a ListView through its adapter, so rows off screen can be
 * checked. scrollToEnd reports an idle scroll state, which must make a list load its next page or
 * show its end notice. The last test checks that a new user from Accounts.newUser sees empty
 * states.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.PersonalBuyBookDetailActivity;
import com.garnolia.guijj.activity.personal.PersonalBuyBookRecordActivity;
import com.garnolia.guijj.activity.personal.PersonalChargeRecordActivity;
import com.garnolia.guijj.activity.personal.PersonalFootPrintActivity;
import com.garnolia.guijj.activity.personal.PersonalMoneyActivity;
import com.garnolia.guijj.activity.personal.SimilarActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.utils.common.UserSharePreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static com.garnolia.guijj.MyBookTabTest.assertStarts;
import static com.garnolia.guijj.PersonalScreensTest.clickRow;
import static com.garnolia.guijj.PersonalScreensTest.mine;
import static com.garnolia.guijj.PersonalScreensTest.mineTab;
import static com.garnolia.guijj.PersonalScreensTest.open;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge record, the bought books and their chapters, the footprint, the coin screen. */
@RunWith(AppRunner.class)
public class RecordsTest {

    @Test
    public void chargeRecordPagesTheOrdersWithStatusAndChannel() {
        UserInfo user = Accounts.newUser("abc123");
        // Twenty-one orders: 19 of 6 through alipay, then one of 30 through member_recharge with
        // tid 8, then one of 50 through wxpay; the list must show the newest first.
        for (int i = 0; i < 19; i++) order(user, "alipay/rsa_sign.php", "money", "6");
        order(user, "p/member_recharge.php", "money", "30", "tid", "8");
        order(user, "wxpay/native_wxpay.php", "money", "50");

        PersonalChargeRecordActivity records = open(PersonalChargeRecordActivity.class, clickRow(mineTab(), 0));
        ListView list = records.findViewById(R.id.LMll_moreChargeRecord);
        // The first page holds 20 rows. Coins are shown as money times 100, so 50 gives +5000鬼币.
        // The member_recharge order must show as QQ支付.
        Waits.until(() -> count(list) == 20);
        assertCharge(row(list, 0), "通过 微信支付 充值金额：50元", "+5000鬼币", R.drawable.zf7);
        assertCharge(row(list, 1), "通过 QQ支付 充值金额：30元", "+3000鬼币", R.drawable.zf8);
        assertCharge(row(list, 19), "通过 支付宝 充值金额：6元", "+600鬼币", R.drawable.zf1);

        // Scrolling to the end loads the 21st row, one of the alipay orders.
        scrollToEnd(list);
        Waits.until(() -> count(list) == 21);
        assertCharge(row(list, 20), "通过 支付宝 充值金额：6元", "+600鬼币", R.drawable.zf1);
        scrollToEnd(list);
        // A second scroll finds nothing more: the footer notice changes and the count stays at 21.
        Waits.until(() -> footer(list).equals(">_< 真的没有啦"));
        assertEquals(21, count(list));
    }

    @Test
    public void boughtBooksOpenTheBookAndTheChaptersBought() throws Exception {
        UserInfo user = Accounts.newUser("abc123");
        Accounts.api("p/member_checkin.php", "uid", user.getId(), "token", user.getToken(), "act", "checkin");
        // Buys chapters 2004011 and 2004012 in one batch, after a check-in like the one in the
        // reader's wallet test; the result's bi is taken as what the batch cost.
        int charged = Accounts.api("p/member_chapter_batch.php", "uid", user.getId(), "token", user.getToken(),
                "bid", "2004", "aid", "2004011,2004012").getJSONObject("result").getInt("bi");

        PersonalBuyBookRecordActivity record = open(PersonalBuyBookRecordActivity.class, clickRow(mineTab(), 1));
        ListView list = record.findViewById(R.id.LMll_buyBookRecord);
        Waits.until(() -> count(list) == 1);
        View book = row(list, 0);
        assertEquals("旧宅囍事", text(book, R.id.tv_bookName));
        assertEquals("已购2章", text(book, R.id.tv_payChapter));
        assertTrue(text(book, R.id.tv_payTime).endsWith("成功"));
        scrollToEnd(list);
        Waits.until(() -> footer(list).equals(">_< 真的没有啦"));
        // With one data row, the footer is at position 1.
        list.performItemClick(row(list, 1), 1, 0); // the footer opens nothing
        assertNull(shadowOf(record).getNextStartedActivity());
        list.performItemClick(book, 0, 0);
        Intent detail = shadowOf(record).getNextStartedActivity();
        assertStarts(BookDetailActivity.class, detail);
        assertEquals("2004", detail.getStringExtra("bid"));

        // The coin figure on the row opens the chapters bought in that purchase.
        book.findViewById(R.id.tv_chargeGuiNum).performClick();
        PersonalBuyBookDetailActivity chapters = open(PersonalBuyBookDetailActivity.class, shadowOf(record).getNextStartedActivity());
        ListView bought = chapters.findViewById(R.id.ll_payChapterDetail);
        Waits.until(() -> bought.getAdapter().getCount() == 2);
        int paid = 0;
        // Rows come newest chapter first, so row 0 must be 第12章 and row 1 第11章. Each
        // tv_SubtractionNum is read as a negative amount, and subtracting both gives the total;
        // for example -5 and -5 give paid 10, which must equal charged.
        for (int i = 0; i < 2; i++) {
            assertTrue(text(row(bought, i), R.id.tv_chargeChapterMessage).startsWith("购入章节：第1" + (2 - i) + "章"));
            paid -= Integer.parseInt(text(row(bought, i), R.id.tv_SubtractionNum).replace("鬼币", ""));
        }
        assertEquals(charged, paid);
    }

    @Test
    public void footprintListsTheReadBooksDayByDayAndSimilarOpensTheirCategory() throws Exception {
        UserInfo reader = Accounts.login("reader", "123456");
        // With day 1, book_list is an array of days, each an array of books. They are flattened in
        // order to match the screen's rows.
        JSONObject history = Accounts.api("p/member_recent_history.php", "uid", reader.getId(), "token", reader.getToken(),
                "day", "1").getJSONObject("result");
        List<JSONObject> read = new ArrayList<>();
        JSONArray days = history.getJSONArray("book_list");
        for (int d = 0; d < days.length(); d++)
            for (int i = 0; i < days.getJSONArray(d).length(); i++) read.add(days.getJSONArray(d).getJSONObject(i));
        // More than one day makes the check cross a day boundary.
        assertTrue(days.length() > 1);

        PersonalFootPrintActivity footprint = open(PersonalFootPrintActivity.class, clickRow(mineTab(), 4));
        ListView list = footprint.findViewById(R.id.loadMoreLV_myRead);
        Waits.until(() -> count(list) == read.size());
        assertEquals(history.getString("book_count"), text(footprint, R.id.tv_readNum));
        for (int i = 0; i < read.size(); i++) assertEquals(read.get(i).getString("title"), text(row(list, i), R.id.tv_title));
        scrollToEnd(list);
        Waits.until(() -> footer(list).equals(">_< 真的没有啦"));
        list.performItemClick(row(list, read.size()), read.size(), 0); // the footer opens nothing
        assertNull(shadowOf(footprint).getNextStartedActivity());

        // bt_more must pass the book's cname as kw. The similar screen then shows that book's
        // title and lists class.php page 1 for that category, sorted by utime.
        row(list, 0).findViewById(R.id.bt_more).performClick();
        Intent intent = shadowOf(footprint).getNextStartedActivity();
        assertEquals(read.get(0).getString("cname"), intent.getStringExtra("kw"));
        SimilarActivity similar = open(SimilarActivity.class, intent);
        assertEquals(read.get(0).getString("title"), text(similar, R.id.navigation_title));
        JSONArray same = Accounts.api("class.php", "type", "u", "kw", read.get(0).getString("cname"), "p", "1", "o", "utime")
                .getJSONObject("result").getJSONArray("book_list");
        ListView books = similar.findViewById(R.id.lv_moreFreeBook);
        Waits.until(() -> count(books) == same.length());
        for (int i = 0; i < same.length(); i++) assertEquals(same.getJSONObject(i).getString("title"), text(row(books, i), R.id.tv_title));
        books.performItemClick(row(books, 0), 0, 0);
        assertEquals(same.getJSONObject(0).getString("id"), shadowOf(similar).getNextStartedActivity().getStringExtra("bid"));
    }

    @Test
    public void coinScreenShowsTheBalanceRefreshesItAndRechargeOpensTheWallet() throws Exception {
        UserInfo writer = Accounts.login("writer", "654321");
        MainActivity main = mineTab();
        mine(main).findViewById(R.id.tv_money).performClick();
        PersonalMoneyActivity coins = open(PersonalMoneyActivity.class, shadowOf(main).getNextStartedActivity());
        // The screen opens showing the balance stored for writer at login.
        assertEquals(writer.getBi(), text(coins, R.id.tv_money));

        // a chapter bought in the reader spends coins on the server
        Accounts.api("p/member_purchase_book.php", "uid", writer.getId(), "token", writer.getToken(), "bid", "2006", "cid", "2006007");
        // Accounts.wallet returns the server balance after the purchase, which must differ so the
        // refresh can be seen to change it.
        String left = Accounts.wallet(writer).getString("bi");
        assertNotEquals(writer.getBi(), left);
        coins.findViewById(R.id.navigation_refresh).performClick();
        Waits.until(() -> text(coins, R.id.tv_money).equals(left));
        // The refresh must also store the new balance in UserSharePreference.
        assertEquals(left, new UserSharePreference(coins).getUserBi());

        coins.findViewById(R.id.charge).performClick();
        assertStarts(GhostPayActivity.class, shadowOf(coins).getNextStartedActivity());
    }

    @Test
    public void aNewUsersRecordsShowTheirEmptyStatesAndNoBoughtBooksLeadsToTheBookCity() {
        Accounts.newUser("abc123");
        MainActivity main = mineTab();
        PersonalChargeRecordActivity charges = open(PersonalChargeRecordActivity.class, clickRow(main, 0));
        // Each records screen must show its own empty-state text for a user with no data, and the
        // footprint count must read 0.
        Waits.until(() -> charges.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无充值记录，试试其他类别吧", text(charges, R.id.hint_text));
        PersonalFootPrintActivity footprint = open(PersonalFootPrintActivity.class, clickRow(main, 4));
        Waits.until(() -> footprint.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无内容，试试其他类别吧", text(footprint, R.id.empty_text));
        assertEquals("0", text(footprint, R.id.tv_readNum));

        // The buy-record intent is kept so its result can be delivered back to MainActivity.
        Intent intent = clickRow(main, 1);
        PersonalBuyBookRecordActivity books = open(PersonalBuyBookRecordActivity.class, intent);
        Waits.until(() -> books.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无购买的书籍", text(books, R.id.hint_text));
        // The button finishes with RESULT_OK, and delivering that result to MainActivity must
        // switch the pager to page 2.
        books.findViewById(R.id.toBookCity_btn).performClick();
        assertTrue(books.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(books).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.content_container)).getCurrentItem());
    }

    // ------------------------------------------------------------------ helpers

    private static void order(UserInfo user, String path, String... kv) {
        // Puts uid and token ahead of the caller's pairs; for example ("money","6") becomes uid,
        // the user id, token, the token, money, 6.
        String[] all = new String[kv.length + 4];
        all[0] = "uid";
        all[1] = user.getId();
        all[2] = "token";
        all[3] = user.getToken();
        System.arraycopy(kv, 0, all, 4, kv.length);
        Accounts.api(path, all);
    }

    private static void assertCharge(View row, String channel, String coins, int icon) {
        assertEquals(channel, text(row, R.id.tv_chargeNum));
        assertEquals(coins, text(row, R.id.tv_chargeGuiNum));
        // None of the orders here are paid, so every time text ends with 未支付.
        assertTrue(text(row, R.id.tv_chargeTime).endsWith("未支付"));
        // Icons are compared by the drawable resource they were created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_chargeRecord)).getDrawable()).getCreatedFromResId());
    }

    /** The data rows the list shows (its footer left out). */
    static int count(ListView list) {
        // With a footer the adapter is a HeaderViewListAdapter, and counting its wrapped adapter
        // leaves the footer out.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    static View row(ListView list, int i) {
        // Builds the view straight from the adapter, so rows not on screen can be checked; the
        // position just past the data rows gives the footer.
        return list.getAdapter().getView(i, null, list);
    }

    /** The notice in the list's footer. */
    static String footer(ListView list) {
        // The footer is at the adapter's last position.
        return text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), R.id.footer_notice);
    }

    /** The user stops scrolling with the last row in sight. */
    static void scrollToEnd(ListView list) {
        // Selects the last position and waits until it is visible. The list itself is then cast to
        // OnScrollListener and told the scroll went idle, which must make it load more or show the
        // end notice.
        list.setSelection(list.getAdapter().getCount() - 1);
        Waits.until(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
