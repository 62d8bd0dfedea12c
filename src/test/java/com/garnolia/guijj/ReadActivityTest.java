/*
 * Drives ReadActivity against the server's chapter_list.php and chapter.php answers. Each test
 * opens the reader from an intent, waits with Waits.until for views to fill, and compares what is
 * shown with what the API returns for the same book. chapters flattens the volumes into one
 * ordered table of contents. assertChapter fetches one chapter and compares its text to
 * read_content with whitespace ignored. open starts a reader and waits for its first text, and tap
 * sends a touch to the reader's scroll view. The user from Accounts.login or newUser is passed to
 * these lookups, so pay flags and prices are read as that user sees them.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.fragment.RecentlyBookCaseFragment;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.garnolia.guijj.Accounts.api;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader (ReadActivity) — chapters from chapter_list.php / chapter.php, paid chapters
 * locked until bought, the wallet on too few coins, progress and the recent-reading history, flip styles.
 */
@RunWith(AppRunner.class)
public class ReadActivityTest {

    @Test
    public void startReadingFromBookDetailReadsOnAndBuysALockedChapter() throws Exception {
        // Logged in as reader, so the chapter list's pay flags reflect this user's purchases.
        UserInfo user = Accounts.login("reader", "123456");
        // The title and image extras are empty, and the wait below checks that the detail screen
        // still shows the book's title.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bid", "1006").putExtra("title", "").putExtra("img_url", "");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, detailIntent).setup().get();
        Waits.until(() -> text(detail, R.id.tv_title).equals("异界守夜人"));
        detail.findViewById(R.id.readBook_TV).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());

        // The reader's title is there right after setup; chapter text appears only after the wait.
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, next).setup().get();
        assertEquals("异界守夜人", text(reader, R.id.navigation_title));
        JSONArray toc = chapters("1006", user);
        Waits.until(() -> !text(reader, R.id.read_content).isEmpty());
        assertChapter(reader, "1006", toc.getJSONObject(0), user);

        reader.findViewById(R.id.read_next).performClick();
        Waits.until(() -> text(reader, R.id.read_chapter_title).equals(toc.optJSONObject(1).optString("title"))
                && !text(reader, R.id.read_content).isEmpty());
        assertChapter(reader, "1006", toc.getJSONObject(1), user);

        // Finds the first chapter that is neither bought (pay 1) nor free (bi 0). For example,
        // with pay/bi of 1/5, 0/0 and 0/8 the loop stops at index 2. Book 1006 must have such a
        // chapter for this user.
        int locked = 0;
        while (toc.getJSONObject(locked).getString("pay").equals("1") || toc.getJSONObject(locked).getString("bi").equals("0")) {
            locked++;
        }
        // The table of contents must list every flattened chapter, so its adapter count equals
        // toc.length().
        reader.findViewById(R.id.read_toc).performClick();
        ListView list = reader.findViewById(R.id.read_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(toc.length(), list.getAdapter().getCount());
        // Picking the locked chapter shows the lock panel with empty text and a message naming the
        // price in 鬼币.
        list.performItemClick(null, locked, locked);
        Waits.until(() -> reader.findViewById(R.id.read_lock).getVisibility() == View.VISIBLE);
        assertEquals("", text(reader, R.id.read_content));
        assertTrue(text(reader, R.id.read_lock_msg).contains(toc.getJSONObject(locked).getString("bi") + "鬼币"));

        // Buying unlocks the chapter in place; the chapter list fetched afterwards must report pay
        // 1, which shows the purchase reached the server.
        reader.findViewById(R.id.read_buy).performClick();
        Waits.until(() -> !text(reader, R.id.read_content).isEmpty());
        assertEquals(View.GONE, reader.findViewById(R.id.read_lock).getVisibility());
        assertChapter(reader, "1006", toc.getJSONObject(locked), user);
        assertEquals("1", chapters("1006", user).getJSONObject(locked).getString("pay"));
    }

    @Test
    public void tooFewCoinsOpensTheWalletAndReadingResumesOnReturn() throws Exception {
        // A fresh user, expected to lack the coins for the book's last chapter.
        UserInfo user = Accounts.newUser("123456");
        // the "latest chapter" row of the book page: the last chapter, which is paid
        ReadActivity.startActivity(RuntimeEnvironment.getApplication(), "1006", "异界守夜人", false, "", true);
        // The reader was started from the application context, so its intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, next).setup().get();
        Waits.until(() -> reader.findViewById(R.id.read_lock).getVisibility() == View.VISIBLE);
        JSONArray toc = chapters("1006", user);
        JSONObject last = toc.getJSONObject(toc.length() - 1);
        assertEquals(last.getString("title"), text(reader, R.id.read_chapter_title));

        // Keeps the current dialog so the wait can tell a newly shown one from an earlier
        // instance.
        Dialog before = AuthLogin.getInstance().mLogin;
        reader.findViewById(R.id.read_buy).performClick();
        Waits.until(() -> AuthLogin.getInstance().mLogin != before && AuthLogin.getInstance().mLogin.isShowing());
        // Confirming must start GhostPayActivity for a result with request code 20014, carrying
        // the book id and the locked chapter's id as aid.
        AuthLogin.getInstance().mLogin.findViewById(R.id.confirm).performClick();
        ShadowActivity.IntentForResult wallet = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(20014, wallet.requestCode);
        assertEquals(GhostPayActivity.class.getName(), wallet.intent.getComponent().getClassName());
        assertEquals("1006", wallet.intent.getStringExtra("bid"));
        assertEquals(last.getString("id"), wallet.intent.getStringExtra("aid"));
        // No chapter text is shown while the purchase is pending.
        assertEquals("", text(reader, R.id.read_content));

        // the user gets coins meanwhile (the day's sign-in voucher) and comes back
        api("p/member_checkin.php", "uid", user.getId(), "token", user.getToken(), "act", "checkin");
        // Even a cancelled result must make the reader reload the lock message, which then has to
        // show 代金券10 from the check-in.
        shadowOf(reader).receiveResult(wallet.intent, Activity.RESULT_CANCELED, null);
        Waits.until(() -> text(reader, R.id.read_lock_msg).contains("代金券10"));
        reader.findViewById(R.id.read_buy).performClick();
        Waits.until(() -> !text(reader, R.id.read_content).isEmpty());
        assertChapter(reader, "1006", last, user);
    }

    @Test
    public void recentTabListsTheBookReadAndReopensItWhereReadingStopped() throws Exception {
        // Logged out: no user is involved, and chapters is asked without uid or token.
        ReadActivity.startActivity(RuntimeEnvironment.getApplication(), "1003", "夜行地铁", "");
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ReadActivity reader = controller.get();
        JSONArray toc = chapters("1003", null);
        String second = toc.getJSONObject(1).getString("title");
        Waits.until(() -> !text(reader, R.id.read_content).isEmpty());
        reader.findViewById(R.id.read_next).performClick();
        Waits.until(() -> text(reader, R.id.read_chapter_title).equals(second) && !text(reader, R.id.read_content).isEmpty());
        // The reader is taken through pause, stop and destroy before the recent tab is opened; the
        // tab must then show the progress reached.
        controller.pause().stop().destroy();

        // A bare FragmentActivity hosts the fragment alone, and commitNow attaches it
        // synchronously so its view exists at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecentlyBookCaseFragment recent = new RecentlyBookCaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recent).commitNow();
        ListView list = recent.getView().findViewById(R.id.recently_lv);
        // There must be exactly one row, showing the chapter total as 总共N章 and ending its bottom
        // line with the second chapter's title.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("夜行地铁", text(row, R.id.book_title));
        assertEquals("总共" + toc.length() + "章", text(row, R.id.mid_tv));
        assertTrue(text(row, R.id.bottom_tv).endsWith(second));

        // Clicking the row must reopen the reader at the second chapter, not the first.
        row.performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        ReadActivity resumed = Robolectric.buildActivity(ReadActivity.class, again).setup().get();
        Waits.until(() -> !text(resumed, R.id.read_content).isEmpty());
        assertEquals(second, text(resumed, R.id.read_chapter_title));
        assertChapter(resumed, "1003", toc.getJSONObject(1), null);
    }

    @Test
    public void pageStyleTurnsPagesOnTapsAndSlideStyleLeavesTapsToScrolling() throws Exception {
        JSONArray toc = chapters("1003", null);
        // 仿真翻页 (flipStyle 0, the default): taps on the right third page on, past the chapter's end to the next
        ReadActivity page = open("1003");
        int taps = 0;
        // Taps at 90% of the width until the second chapter's title shows, stopping after 40 taps;
        // taps++ runs only while the title still differs.
        while (!text(page, R.id.read_chapter_title).equals(toc.getJSONObject(1).getString("title")) && taps++ < 40) {
            tap(page, 0.9f);
        }
        Waits.until(() -> !text(page, R.id.read_content).isEmpty());
        assertChapter(page, "1003", toc.getJSONObject(1), null);
        // One tap at 10% of the width must go back into the first chapter.
        tap(page, 0.1f);
        assertEquals(toc.getJSONObject(0).getString("title"), text(page, R.id.read_chapter_title));

        // 滑动翻页 (flipStyle 1, set in SettingActivity): a tap turns nothing
        SharedPreferencesUtil.getInstance().putInt("flipStyle", 1);
        ReadActivity slide = open("1002");
        String first = text(slide, R.id.read_chapter_title);
        // Forty right-side taps must neither change the chapter nor scroll read_scroll.
        for (int i = 0; i < 40; i++) {
            tap(slide, 0.9f);
        }
        assertEquals(first, text(slide, R.id.read_chapter_title));
        assertEquals(0, slide.findViewById(R.id.read_scroll).getScrollY());
    }

    // ------------------------------------------------------------------ helpers

    private static ReadActivity open(String bid) {
        // The reader is started from the application context and then built from the intent the
        // application recorded.
        ReadActivity.startActivity(RuntimeEnvironment.getApplication(), bid, "", "");
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Waits.until(() -> !text(reader, R.id.read_content).isEmpty());
        return reader;
    }

    private static void tap(Activity activity, float x) {
        View scroll = activity.findViewById(R.id.read_scroll);
        // A down and an up 50 ms apart at one point make a tap at fraction x of the width,
        // half-way down; for example, width 1080 and x 0.9 give px 972.
        long t = SystemClock.uptimeMillis();
        float px = scroll.getWidth() * x, py = scroll.getHeight() / 2f;
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        // A condition that already holds, used as settle in RecommendTabTest uses it, to let the
        // tap's queued work run.
        Waits.until(() -> true);
    }

    /** The reader shows the chapter's title and the server's text for it (paragraph layout aside). */
    private static void assertChapter(Activity reader, String bid, JSONObject chapter, UserInfo user) throws Exception {
        // With a user, the uid and token are sent so a paid chapter's text comes back as that user
        // would get it.
        JSONObject answer = user == null ? api("chapter.php", "bid", bid, "cid", chapter.getString("id"))
                : api("chapter.php", "bid", bid, "cid", chapter.getString("id"), "uid", user.getId(), "token", user.getToken());
        // The server's txt is decoded with PublicUtils.decode_chapter before comparing.
        String expected = PublicUtils.decode_chapter(answer.getJSONObject("result").getString("txt"), "");
        // An empty expected text would make the comparison pass with nothing shown, so it is
        // rejected first.
        assertFalse(expected.trim().isEmpty());
        assertEquals(chapter.getString("title"), text(reader, R.id.read_chapter_title));
        // Both sides go through plain, so paragraph breaks and indentation do not affect the
        // result.
        assertEquals(plain(expected), plain(text(reader, R.id.read_content)));
    }

    private static String plain(String s) {
        return s.replaceAll("[\\s\u3000]", "");
    }

    /** The book's chapters as the server lists them for the user (null: logged out). */
    private static JSONArray chapters(String bid, UserInfo user) throws Exception {
        JSONObject answer = user == null ? api("chapter_list.php", "bid", bid)
                : api("chapter_list.php", "bid", bid, "uid", user.getId(), "token", user.getToken());
        // The result holds one object per volume, each with its own chapter_list. The loops append
        // them in order, so index i is the book's i-th chapter and matches position i in the
        // reader's list.
        JSONArray volumes = answer.getJSONArray("result"), all = new JSONArray();
        for (int i = 0; i < volumes.length(); i++) {
            JSONArray list = volumes.getJSONObject(i).getJSONArray("chapter_list");
            for (int j = 0; j < list.length(); j++) {
                all.put(list.getJSONObject(j));
            }
        }
        return all;
    }
}
