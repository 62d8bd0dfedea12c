/*
 * Robolectric tests open the boy/girl channel screen and compare what it shows with channel.php's
 * answer for the same channel type. The first test walks the sections, follows their clicks to the
 * next Intent and builds the list screens from it. The second rebuilds the free-on-time pick from
 * set4 using the server's clock and checks the countdown. The third taps the change link
 * repeatedly and checks which six guess-you-like titles appear each time. Every check polls with
 * Waits.until, because the screen fills from asynchronous requests.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookShowListActivity;
import com.garnolia.guijj.activity.bookcity.BoyOrGirlChannelActivity;
import com.garnolia.guijj.activity.common.CommonBookListActivity;
import com.garnolia.guijj.activity.common.CommonRefreshBookListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

import static com.garnolia.guijj.Views.pull;
import static com.garnolia.guijj.BookCityTest.bannerPager;
import static com.garnolia.guijj.BookCityTest.clickBanner;
import static com.garnolia.guijj.BookCityTest.clickItem;
import static com.garnolia.guijj.BookCityTest.next;
import static com.garnolia.guijj.BookCityTest.openBookCity;
import static com.garnolia.guijj.BookCityTest.result;
import static com.garnolia.guijj.BookCityTest.serverNow;
import static com.garnolia.guijj.BookCityTest.resultArray;
import static com.garnolia.guijj.BookCityTest.titles;
import static com.garnolia.guijj.BookCityTest.titlesShown;
import static com.garnolia.guijj.BookListsTest.showsBooks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The boy/girl channel (channel.php) — banner, picks, free-on-time with countdown, first
 * release, potential books, guess-you-like rotation, categories; "N本" and the set links open their lists.
 */
@RunWith(AppRunner.class)
public class ChannelTest {

    @Test
    public void boyChannelShowsItsSectionsAndOpensTheirLists() throws Exception {
        MainActivity main = openBookCity();
        clickItem(main.findViewById(R.id.grid_fist), 5);
        Intent open = next(main, BoyOrGirlChannelActivity.class);
        BoyOrGirlChannelActivity channel = Robolectric.buildActivity(BoyOrGirlChannelActivity.class, open).setup().get();
        JSONObject data = result("channel.php", "type", "n");
        List<String> editor = titles(data.getJSONArray("set1"));
        Waits.until(() -> titlesShown(channel.findViewById(R.id.grid_EditorPush), editor).equals(editor));
        // The count label is set1's length followed by 本, e.g. six books give 6本.
        assertEquals(editor.size() + "本", ((TextView) channel.findViewById(R.id.tv_EditorPushNum)).getText().toString());
        // The first entry of set5 fills the single title view.
        assertEquals(data.getJSONArray("set5").getJSONObject(0).getString("title"),
                ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());

        // banner, categories and the first release open their screens
        JSONArray banners = resultArray("channel.php", "type", "n", "set", "12");
        // Banners come from set 12 in a separate request and are laid out later, so the click
        // waits for the banner pager's first page.
        Waits.until(() -> bannerPager(channel).getChildCount() > 0);
        clickBanner(channel, 0);
        assertEquals(banners.getJSONObject(0).getString("id"), next(channel, BookDetailActivity.class).getStringExtra("bid"));
        clickItem(channel.findViewById(R.id.grid_category_1), 1);
        Intent category = next(channel, BookShowListActivity.class);
        assertEquals("n", category.getStringExtra("type"));
        assertEquals(data.getJSONArray("category").getJSONObject(1).getString("kw"), category.getStringExtra("kw"));
        // the two category grids show four categories each, eight different ones
        List<String> names = new ArrayList<>();
        // Eight categories are split four and four: grid 1 shows indices 0–3 and grid 2 shows 4–7,
        // so item 1 of grid 2 is category 5.
        for (int i = 0; i < 8; i++) names.add(data.getJSONArray("category").getJSONObject(i).getString("name"));
        assertEquals(names.subList(0, 4), titlesShown(channel.findViewById(R.id.grid_category_1), names));
        assertEquals(names.subList(4, 8), titlesShown(channel.findViewById(R.id.grid_category_2), names));
        clickItem(channel.findViewById(R.id.grid_category_2), 1);
        assertEquals(data.getJSONArray("category").getJSONObject(5).getString("kw"), next(channel, BookShowListActivity.class).getStringExtra("kw"));

        // "N本" shows the whole list handed over; a row opens the book
        channel.findViewById(R.id.tv_EditorPushNum).performClick();
        // The N本 click hands set1 to a plain list screen, which must show the same books in set1's
        // order.
        Activity all = Robolectric.buildActivity(CommonBookListActivity.class, next(channel, CommonBookListActivity.class)).setup().get();
        ListView rows = all.findViewById(R.id.lv_book);
        showsBooks(rows, data.getJSONArray("set1"));
        clickItem(rows, 0);
        assertEquals(data.getJSONArray("set1").getJSONObject(0).getString("id"), next(all, BookDetailActivity.class).getStringExtra("bid"));

        // 往期 asks channel.php for set 8, and a pull re-asks it
        channel.findViewById(R.id.tv_editor_old).performClick();
        Intent setIntent = next(channel, CommonRefreshBookListActivity.class);
        // The 往期 link passes set 8, which the refreshable list requests from channel.php and
        // requests again on a pull.
        assertEquals("8", setIntent.getStringExtra("set"));
        Activity set = Robolectric.buildActivity(CommonRefreshBookListActivity.class, setIntent).setup().get();
        ListView setRows = set.findViewById(R.id.lv_book);
        SwipeRefreshLayout pull = set.findViewById(R.id.swipe_refresh_layout);
        showsBooks(setRows, resultArray("channel.php", "type", "n", "set", "8"));
        // The opening load must finish before the pull, so the isRefreshing check that follows is
        // caused by the pull alone.
        Waits.until(() -> !pull.isRefreshing());
        pull(pull);
        assertTrue(pull.isRefreshing());
        Waits.until(() -> !pull.isRefreshing());
        showsBooks(setRows, resultArray("channel.php", "type", "n", "set", "8"));
    }

    @Test
    public void freeOnTimeKeepsUnendedBooksByTheServersDateLongestWindowFirstAndCountsDownToIt() throws Exception {
        // channel_type 1 selects the channel that channel.php serves as type u.
        Intent girls = new Intent(RuntimeEnvironment.getApplication(), BoyOrGirlChannelActivity.class).putExtra("channel_type", 1);
        BoyOrGirlChannelActivity channel = Robolectric.buildActivity(BoyOrGirlChannelActivity.class, girls).setup().get();
        JSONObject data = result("channel.php", "type", "u");
        // serverNow is in milliseconds while free_start and free_end are in seconds, hence the
        // *1000 below.
        long now = serverNow();
        List<JSONObject> free = new ArrayList<>();
        for (int i = 0; i < data.getJSONArray("set4").length(); i++) free.add(data.getJSONArray("set4").getJSONObject(i));
        // Books are sorted by window length, longest first, before ended ones are dropped;
        // List.sort is stable, so equal windows keep the server's order.
        free.sort((a, b) -> Long.compare(len(b), len(a)));
        // A book whose end, in milliseconds, is at or before now is dropped; one ending a second
        // later stays.
        free.removeIf(b -> b.optLong("free_end") * 1000 <= now);
        assertFalse(free.isEmpty());
        List<String> kept = new ArrayList<>();
        // At most three of the remaining books, in that order, fill the grid.
        for (JSONObject b : free.subList(0, Math.min(3, free.size()))) kept.add(b.getString("title"));
        AdapterView<?> grid = channel.findViewById(R.id.grid_timeFree);
        Waits.until(() -> titlesShown(grid, kept).equals(kept));
        long remain = ((CountdownView) channel.findViewById(R.id.cv_countdownView)).getRemainTime();
        // The countdown targets the first kept book: e.g. a free_end 600 s after now gives 600000
        // ms, and remain may differ from that by under 5 seconds of run time.
        long expected = free.get(0).getLong("free_end") * 1000 - now;
        assertTrue(remain + " vs " + expected, Math.abs(remain - expected) < 5000);

    }

    @Test
    public void guessYouLikeChangeShowsTheNextSixOfTheServersListOnEachTap() throws Exception {
        // Built with no Intent, the screen shows the channel that channel.php serves as type n.
        BoyOrGirlChannelActivity channel = Robolectric.buildActivity(BoyOrGirlChannelActivity.class).setup().get();
        JSONArray guess = result("channel.php", "type", "n").getJSONArray("set7");
        int n = guess.length();
        // More than six titles are needed so that a tap shows a different set.
        assertTrue(n > 6);
        AdapterView<?> grid = channel.findViewById(R.id.grid_guessYouLike);
        // tap runs while tap*6 < n+6; with n = 10 that means taps 0, 1 and 2.
        for (int tap = 0; tap * 6 < n + 6; tap++) {   // through the end of the list and round again
            if (tap > 0) channel.findViewById(R.id.tv_guess_change).performClick();
            List<String> six = new ArrayList<>();
            // Indices wrap modulo n: with n = 10, tap 1 shows 6, 7, 8, 9, 0, 1 and tap 2 shows 2
            // to 7.
            for (int i = 0; i < 6; i++) six.add(guess.getJSONObject((tap * 6 + i) % n).getString("title"));
            Waits.until(() -> titlesShown(grid, six).equals(six));
        }
    }

    /**
     * Window length in the feed's seconds; optLong makes a missing field count as 0.
     */
    private static long len(JSONObject b) {
        return b.optLong("free_end") - b.optLong("free_start");
    }

}
