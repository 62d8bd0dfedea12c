/*
 * Robolectric checks of the book city tab. Each screen is compared with what the same test server,
 * AppRunner.server, answers for the same request, called directly through result, resultArray and
 * serverNow. openBookCity builds MainActivity, switches to the tab and returns once the good-picks
 * grid has rows. Taps are then simulated, and next pops each started Intent in order from the
 * shadow activity and checks its target class. Each tap is therefore followed by exactly one next,
 * because a leftover Intent would fail the following check. The static helpers here are also
 * imported by other test classes.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookClassifyActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookGhostActivity;
import com.garnolia.guijj.activity.bookcity.BookListActivity;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.activity.bookcity.BookShowListActivity;
import com.garnolia.guijj.activity.bookcity.BookSubjectActivity;
import com.garnolia.guijj.activity.bookcity.BookSubjectContentActivity;
import com.garnolia.guijj.activity.bookcity.BoyOrGirlChannelActivity;
import com.garnolia.guijj.activity.bookcity.FreeAndFinishBookActivity;
import com.garnolia.guijj.activity.bookcity.RankListActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book city tab (home.php) — banner, the ten category buttons, marquee, book tiles,
 * the free-now block decided by the answer's Date header, and the 换一批 rotation of good picks.
 */
@RunWith(AppRunner.class)
public class BookCityTest {

    /**
     * Covers the banner types, all ten category buttons, the marquee and a tile, then opens the
     * book list the banner pointed at.
     */
    @Test
    public void bookCityTabShowsHomeAndEachPartOpensItsScreen() throws Exception {
        MainActivity main = openBookCity();
        JSONObject home = result("home.php");

        // banner, by type: 1 book, 2 book list, 3 topic, 4 wallet (login-gated)
        JSONArray banners = home.getJSONArray("s11");
        clickBanner(main, 0);
        Intent book = next(main, BookDetailActivity.class);
        assertEquals(banners.getJSONObject(0).getString("id"), book.getStringExtra("bid"));
        clickBanner(main, 1);
        Intent list = next(main, BookListContentActivity.class);
        assertEquals(banners.getJSONObject(1).getString("id"), list.getStringExtra("id"));
        assertEquals("bl", list.getStringExtra("type"));
        clickBanner(main, 2);
        Intent topic = next(main, BookSubjectContentActivity.class);
        assertEquals(banners.getJSONObject(2).getString("id"), topic.getStringExtra("id"));
        assertEquals("zt", topic.getStringExtra("type"));
        clickBanner(main, 3);
        // Without a login the wallet banner starts nothing, so the queue must be empty here. An
        // extra Intent left by an earlier tap would also fail this check.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Only the app's login flag is set. No account exists on the server for this test.
        MyApplication.getInstance().setIsLogin(true);
        clickBanner(main, 3);
        next(main, GhostPayActivity.class);

        // the ten category buttons
        AdapterView<?> grid = main.findViewById(R.id.grid_fist);
        // Grid positions 0 to 9 in order. Positions 5 and 6 both open BoyOrGirlChannelActivity and
        // positions 2 and 7 both open FreeAndFinishBookActivity, so the extras checked below tell
        // them apart.
        Class<?>[] targets = {BookClassifyActivity.class, RankListActivity.class, FreeAndFinishBookActivity.class,
                BookGhostActivity.class, BookShowListActivity.class, BoyOrGirlChannelActivity.class,
                BoyOrGirlChannelActivity.class, FreeAndFinishBookActivity.class, BookListActivity.class,
                BookSubjectActivity.class};
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < targets.length; i++) {
            clickItem(grid, i);
            opened.add(next(main, targets[i]));
        }
        // Indexes into opened follow the targets array: 2 and 7 differ by type, 5 and 6 by
        // channel_type, and 4 carries a kw tag search.
        assertEquals("m", opened.get(2).getStringExtra("type"));
        assertEquals("短篇", opened.get(4).getStringExtra("kw"));
        assertEquals("tag", opened.get(4).getStringExtra("type"));
        assertEquals(0, opened.get(5).getIntExtra("channel_type", -1));
        assertEquals(1, opened.get(6).getIntExtra("channel_type", -1));
        assertEquals("w", opened.get(7).getStringExtra("type"));

        // marquee message and a book tile open the book
        main.findViewById(R.id.text_switch).performClick();
        assertEquals(home.getJSONArray("message").getJSONObject(0).getString("id"),
                next(main, BookDetailActivity.class).getStringExtra("bid"));
        // Tile position 1 is used, so a tap that always opened the first book would fail.
        JSONObject potential = home.getJSONArray("s7").getJSONObject(1);
        clickItem(main.findViewById(R.id.grid_potentialHotBook), 1);
        Intent tile = next(main, BookDetailActivity.class);
        assertEquals(potential.getString("id"), tile.getStringExtra("bid"));
        assertEquals(potential.getString("title"), tile.getStringExtra("title"));

        // the book list the banner opened shows its server data
        Activity content = Robolectric.buildActivity(BookListContentActivity.class, list).setup().get();
        String listTitle = result("booklist_cont.php", "type", "bl", "id", list.getStringExtra("id")).getString("title");
        Waits.until(() -> texts(content.getWindow().getDecorView()).contains(listTitle));
    }

    @Test
    public void freeNowBlockKeepsBooksInTheirWindowByTheServersDateAndCountsDownToTheFirstEnd() throws Exception {
        MainActivity main = openBookCity();
        // Under Robolectric the device clock stands near 1970, so only the Date header can put these in their window.
        long now = serverNow();
        JSONArray free = result("home.php").getJSONArray("s2");
        List<String> inWindow = new ArrayList<>();
        for (int i = 0; i < free.length(); i++) {
            JSONObject b = free.getJSONObject(i);
            // A book is in its window only when start < now < end, strictly on both sides. For
            // example, start 1000 s, end 2000 s and now 1,500,000 ms is in the window.
            if (b.getLong("free_start") * 1000 < now && now < b.getLong("free_end") * 1000) inWindow.add(b.getString("title"));
        }
        // Needs more than one book in the window, so the order check below compares more than one
        // title.
        assertTrue(inWindow.size() > 1);
        // The grid is expected to show at most the first three in-window books, in server order.
        // Filtering by all free titles means that an out-of-window book shown by mistake would
        // appear as an extra entry.
        assertEquals(inWindow.subList(0, Math.min(3, inWindow.size())),
                titlesShown(main.findViewById(R.id.grid_freeOnTime), titles(free)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_free_on_time).getVisibility());
        // The countdown is compared with the end of s2's first entry. The 5 s tolerance allows for
        // the time between the server call and the render.
        long remain = ((CountdownView) main.findViewById(R.id.cv_countdownView)).getRemainTime();
        long expected = free.getJSONObject(0).getLong("free_end") * 1000 - now;
        assertTrue(remain + " vs " + expected, Math.abs(remain - expected) < 5000);
    }

    @Test
    public void changeBatchTurnsTheGoodPicksPoolSixAtATimeAndWrapsRound() throws Exception {
        MainActivity main = openBookCity();
        JSONArray pool = result("home.php").getJSONArray("s10");
        int n = pool.length();
        // More than six books means the loop below must wrap past the end of the pool.
        assertTrue(n > 6);
        View change = main.findViewById(R.id.tv_goodConvergeChange);
        AdapterView<?> grid = main.findViewById(R.id.grid_goodConverge);
        // The loop runs while page*6 < n+6. For n = 10 that is pages 0, 1 and 2, so the last page
        // reaches index 17 and wraps back to the start.
        for (int page = 0; page * 6 < n + 6; page++) {
            change.performClick();
            // Idling the looper lets the adapter update posted by the tap lay out new rows before
            // the texts are read.
            ShadowLooper.idleMainLooper();
            List<String> expected = new ArrayList<>();
            // After the first press the grid is expected to show pool items 0 to 5. For n = 10,
            // page 1 expects indices 6, 7, 8, 9, 0, 1.
            for (int i = 0; i < 6; i++) expected.add(pool.getJSONObject((page * 6 + i) % n).getString("title"));
            assertEquals("page " + page, expected, titlesShown(grid, expected));
        }
    }

    // ------------------------------------------------------------------ helpers shared by the book city tests

    static MainActivity openBookCity() {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookCity).performClick();
        View city = main.findViewById(R.id.ll_book_city);
        AdapterView<?> grid = main.findViewById(R.id.grid_goodConverge);
        // Returns only once the tab is shown and the good-picks grid has rows, which means the
        // home answer has been rendered.
        Waits.until(() -> city.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        return main;
    }

    /** The result object of the server's answer to the path (the oracle the screens are checked against). */
    static JSONObject result(String path, String... kv) throws Exception {
        // Unlike Accounts.api, the status is not asserted here. A missing result object throws
        // JSONException.
        return new JSONObject(AppRunner.server.call(path, kv)).getJSONObject("result");
    }

    /** The server's clock in ms (what its Date header says). */
    static long serverNow() throws Exception {
        // get_time.php returns seconds, which are scaled to milliseconds to compare with the
        // free_start and free_end values.
        return new JSONObject(AppRunner.server.call("get_time.php")).getLong("result") * 1000;
    }

    /**
     * Same as result, but for answers whose result is an array.
     */
    static JSONArray resultArray(String path, String... kv) throws Exception {
        return new JSONObject(AppRunner.server.call(path, kv)).getJSONArray("result");
    }

    /**
     * Titles in array order. A book without a title throws JSONException.
     */
    static List<String> titles(JSONArray books) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) l.add(books.getJSONObject(i).getString("title"));
        return l;
    }

    /** The next screen the activity started, checked to be of the class. */
    static Intent next(Activity from, Class<?> cls) {
        // Pops the oldest Intent not yet taken. A null is passed to assertEquals so the failure
        // names the expected class instead of throwing a NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** A tap on the item's row view of a list or grid. */
    static void clickItem(AdapterView<?> list, int position) {
        // Idling first lets pending adapter changes become child rows before the row is looked up.
        ShadowLooper.idleMainLooper();
        // Children exist only for visible rows, so the index is relative to the first visible
        // position. An off-screen position finds no row.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Swipes the banner to the page and taps it. */
    static void clickBanner(Activity a, int page) {
        ViewPager pager = bannerPager(a);
        // setCurrentItem is called without smooth scroll so the pager jumps straight to the page.
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            // The pager's child order need not match page order, so the shown page is the child
            // whose left edge equals the current scroll.
            if (c.getLeft() == pager.getScrollX()) {
                c.performClick();
                return;
            }
        }
        throw new AssertionError("no banner page " + page);
    }

    static ViewPager bannerPager(Activity a) {
        // Assumes the banner view's first child is its ViewPager; otherwise the cast fails.
        return (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
    }

    /** Every non-empty text shown under the view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are not VISIBLE are skipped with their whole subtree, so hidden text never
        // counts. Texts are collected depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Of the titles, those shown under the view, in the view's order. */
    static List<String> titlesShown(View v, List<String> titles) {
        List<String> out = new ArrayList<>();
        // Texts not among the titles are dropped and duplicates are kept. For example, shown [A,
        // x, B] with titles [B, A] gives [A, B].
        for (String t : texts(v)) if (titles.contains(t)) out.add(t);
        return out;
    }
}
