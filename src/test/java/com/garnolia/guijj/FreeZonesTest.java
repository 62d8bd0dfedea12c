/*
 * Drives the book city's free, finished, limited-time-free and special-offer screens through
 * Robolectric and checks what they show against the server's own JSON answers, fetched with the
 * shared `result` and `resultArray` helpers. Each test starts from `bookCity()`, taps its way to a
 * zone with `tap` or a view click, waits until the zone's lists have rows, and then compares those
 * rows with `rowTitles`. Screens opened by a tap are read back from the activity's queue of
 * started intents with `open` and `next`. The static helpers at the end are also used by other
 * book city tests.
 */
package com.garnolia.guijj;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.FreeAndFinishBookActivity;
import com.garnolia.guijj.activity.bookcity.FreeOnTimeActivity;
import com.garnolia.guijj.activity.bookcity.MoreFreeActivity;
import com.garnolia.guijj.activity.bookcity.SpecialPreferenceMoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

import static com.garnolia.guijj.BookCityTest.next;
import static com.garnolia.guijj.BookCityTest.result;
import static com.garnolia.guijj.BookCityTest.resultArray;
import static com.garnolia.guijj.BookCityTest.titles;
import static com.garnolia.guijj.Views.open;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free and finished zones, more free books, limited-time free and special offers. */
@RunWith(AppRunner.class)
public class FreeZonesTest {

    /**
     * The free zone is the third cell of the home grid (index 2); the same screen class serves the
     * finished zone below, and the tapped cell decides which content it shows.
     */
    @Test
    public void freeZoneShowsFreeBooksBySectionAndPagesMoreFreeBooks() throws Exception {
        MainActivity main = bookCity();
        tap(main.findViewById(R.id.grid_fist), 2); // 免费
        FreeAndFinishBookActivity zone = open(main, FreeAndFinishBookActivity.class);
        AdapterView<?> grid = zone.findViewById(R.id.grid_1), boys = zone.findViewById(R.id.lv_2), girls = zone.findViewById(R.id.lv_3);
        // Waits on the boys' list only, so the other two sections are read as soon as that list
        // has rows.
        Waits.until(() -> boys.getCount() > 0);
        JSONObject m = result("special.php", "type", "m");
        assertEquals("免费", text(zone, R.id.navigation_title));
        // The top grid must list the m1 section of the `special.php` answer for type m, in order.
        assertEquals(titles(m.getJSONArray("m1")), rowTitles(grid));
        assertEquals("免费小说-【男频】", text(zone, R.id.title3_tv));
        assertEquals(List.of("山海异闻录", "镇魂铃"), rowTitles(boys));
        assertEquals("免费小说-【女频】", text(zone, R.id.title4_tv));
        assertEquals(List.of("宫墙柳"), rowTitles(girls));
        // Position 1 is the second row, 镇魂铃, so its detail screen should receive bid 1005.
        tap(boys, 1);
        assertEquals("1005", next(zone, BookDetailActivity.class).getStringExtra("bid"));

        zone.findViewById(R.id.tv_more).performClick();
        MoreFreeActivity more = open(zone, MoreFreeActivity.class);
        ListView list = more.findViewById(R.id.lv_moreFreeBook);
        // More than one position is needed because the adapter also counts the footer row; a count
        // of 1 means no book has arrived yet.
        Waits.until(() -> list.getAdapter().getCount() > 1);
        JSONArray page1 = resultArray("free_book_list.php", "p", "1");
        // Only the first page's length is compared, so the trailing footer position does not
        // affect the match.
        assertEquals(titles(page1), rowTitles(list).subList(0, page1.length()));
        tap(list, 0);
        assertEquals(page1.getJSONObject(0).getString("id"), next(more, BookDetailActivity.class).getStringExtra("bid"));
        // After reaching the end, the footer must say there is nothing more, and the count must
        // still be page 1 plus the single footer position, which shows that no second page was
        // appended.
        scrolledToEnd(list);
        TextView notice = more.findViewById(R.id.footer_notice);
        Waits.until(() -> notice.getText().toString().equals(">_< 真的没有啦"));
        assertEquals(page1.length(), list.getAdapter().getCount() - 1);
    }

    @Test
    public void finishedZoneShowsOnlyFinishedBooksAndNoMoreLink() throws Exception {
        MainActivity main = bookCity();
        // Index 7 of the same home grid opens the same screen class in its finished mode.
        tap(main.findViewById(R.id.grid_fist), 7); // 完结
        FreeAndFinishBookActivity zone = open(main, FreeAndFinishBookActivity.class);
        AdapterView<?> boys = zone.findViewById(R.id.lv_2), girls = zone.findViewById(R.id.lv_3);
        Waits.until(() -> girls.getCount() > 0);
        assertEquals("完结", text(zone, R.id.navigation_title));
        // The finished zone hides its more link, while the free zone above clicks it.
        assertEquals(View.GONE, zone.findViewById(R.id.tv_more).getVisibility());
        JSONObject w = result("special.php", "type", "w");
        assertEquals(titles(w.getJSONArray("w3")), rowTitles(boys));
        assertEquals(titles(w.getJSONArray("w4")), rowTitles(girls));
        // Both halves must be non-empty, otherwise the check that every book has end "1" would
        // pass on nothing.
        for (String half : new String[]{"w3", "w4"}) {
            assertTrue(w.getJSONArray(half).length() > 0);
            for (int i = 0; i < w.getJSONArray(half).length(); i++) assertEquals("1", w.getJSONArray(half).getJSONObject(i).getString("end"));
        }
    }

    @Test
    public void limitedTimeFreeCountsDownTheLongestOfferAndShowsWhatIsFreeNow() throws Exception {
        MainActivity main = bookCity();
        main.findViewById(R.id.tv_freeTimeMore).performClick();
        FreeOnTimeActivity zone = open(main, FreeOnTimeActivity.class);
        AdapterView<?> free = zone.findViewById(R.id.grid_freeOnTime);
        Waits.until(() -> free.getCount() > 0);
        JSONObject x = result("special.php", "type", "x");
        // the server lists offers soonest-ending first; the head is the one with the longest window
        assertEquals("雨夜来信", x.getJSONArray("x1").getJSONObject(0).getString("title"));
        // The book the screen heads with is looked up by title rather than by position, because
        // the line above shows it is not first in x1; its free_end drives the countdown check.
        JSONObject head = book(x.getJSONArray("x1"), "青灯夜话");
        assertEquals("青灯夜话", text(zone, R.id.tv_title));
        assertEquals(View.VISIBLE, zone.findViewById(R.id.view_special_price).getVisibility());
        assertCountsDownTo(zone.findViewById(R.id.cv_countdownViewSpecial), head.getLong("free_end"));

        assertEquals(View.VISIBLE, zone.findViewById(R.id.view_free_on_time).getVisibility());
        // Sorted so that only the set of titles is checked, not the order the grid uses.
        assertEquals(List.of("宫墙柳", "山海异闻录", "镇魂铃"), sorted(rowTitles(free)));
        // Looked up by the title the grid shows first, so the countdown and the tap below agree
        // with whichever book the grid put there.
        JSONObject firstFree = book(x.getJSONArray("x2"), rowTitles(free).get(0));
        assertCountsDownTo(zone.findViewById(R.id.cv_countdownViewFreeOnTime), firstFree.getLong("free_end"));
        assertEquals(List.of("夜行地铁", "异界守夜人"), sorted(rowTitles(zone.findViewById(R.id.grid_nextNoticeBoy))));
        assertEquals(List.of("豪门契约"), rowTitles(zone.findViewById(R.id.grid_nextNoticeGirl)));

        tap(free, 0);
        assertEquals(firstFree.getString("id"), next(zone, BookDetailActivity.class).getStringExtra("bid"));
        // Tapping the heading block opens the same book whose countdown was checked above.
        zone.findViewById(R.id.llIntroduces).performClick();
        assertEquals(head.getString("id"), next(zone, BookDetailActivity.class).getStringExtra("bid"));
    }

    @Test
    public void specialOffersOpenFromTheArrowWithTheRunningOfferAndTheirSections() throws Exception {
        MainActivity main = bookCity();
        main.findViewById(R.id.iv_specialPreference_more).performClick();
        SpecialPreferenceMoreActivity zone = open(main, SpecialPreferenceMoreActivity.class);
        AdapterView<?> finished = zone.findViewById(R.id.lv_endBookExplain);
        Waits.until(() -> finished.getCount() > 0);
        JSONObject t = result("special.php", "type", "t");
        assertEquals("青灯夜话", text(zone, R.id.tv_title));
        // The special-offers screen reads the t1 list of type t, and its countdown must match the
        // free_end of 青灯夜话 in that list.
        assertCountsDownTo(zone.findViewById(R.id.cv_countdownViewSpecial), book(t.getJSONArray("t1"), "青灯夜话").getLong("free_end"));
        assertEquals(titles(t.getJSONArray("t2")), rowTitles(zone.findViewById(R.id.grid_newBookExplain)));
        assertEquals(titles(t.getJSONArray("t3")), rowTitles(finished));
        tap(finished, 0);
        assertEquals(t.getJSONArray("t3").getJSONObject(0).getString("id"), next(zone, BookDetailActivity.class).getStringExtra("bid"));
    }

    /** The countdown runs from the server's Date to the end (seconds), within the Date's one-second grain. */
    private static void assertCountsDownTo(CountdownView countdown, long end) {
        // end is in seconds and is turned into milliseconds before subtracting the clock; for
        // example, if left comes to 100000 ms, any remaining time from 95001 to 104999 ms passes.
        long left = end * 1000 - System.currentTimeMillis();
        // The remaining time is put in the failure message, so a failed run shows both values.
        assertTrue(countdown.getRemainTime() + " vs " + left, Math.abs(countdown.getRemainTime() - left) < 5000);
    }

    private static JSONObject book(JSONArray books, String title) throws Exception {
        // Linear search that returns the first book with an exactly equal title; a missing title
        // fails the test instead of returning null.
        for (int i = 0; i < books.length(); i++) if (books.getJSONObject(i).getString("title").equals(title)) return books.getJSONObject(i);
        throw new AssertionError("no " + title);
    }

    private static List<String> sorted(List<String> l) {
        // Sorts a copy, so the caller's list keeps its order; passing null to sort uses the
        // strings' natural order.
        List<String> s = new ArrayList<>(l);
        s.sort(null);
        return s;
    }

    /** The user stops scrolling with the last row in sight. */
    private static void scrolledToEnd(ListView list) {
        // The cast requires the ListView itself to implement OnScrollListener; calling it with
        // SCROLL_STATE_IDLE after the last row is visible stands in for the user lifting a finger
        // at the bottom.
        Waits.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // ------------------------------------------------------------------ shared by the book city tests

    /** MainActivity with the book city tab tapped and its home loaded. */
    static MainActivity bookCity() {
        // setup() takes the activity through create, start and resume before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookCity).performClick();
        View city = main.findViewById(R.id.ll_book_city);
        // After the city is visible, the next loop drains every intent started so far, so later
        // `next` and `open` calls only see screens opened by the test's own taps.
        Waits.until(() -> city.getVisibility() == View.VISIBLE);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** A tap on the row of a list or grid. */
    static void tap(AdapterView<?> list, int position) {
        // Child views are indexed from the first visible row: with first visible 3, position 5 is
        // child 2. A row that is off screen or not laid out yet is null, so a fresh row is built
        // from the adapter.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(position, null, list);
        // The item id passed on comes from the adapter, so listeners that read the id get the same
        // value as in a real tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Unlike `PersonalScreensTest.fragment`, this gives every matching fragment and an empty list
     * when there are none, instead of failing.
     */
    static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) l.add(type.cast(f));
        return l;
    }

    /** The first text of each row the list shows (its title). */
    static List<String> rowTitles(AdapterView<?> list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse, so rows that are not on screen are
            // read too.
            List<String> texts = texts(list.getAdapter().getView(i, null, list));
            // Rows with no visible text are skipped, so the result can be shorter than the
            // adapter's count and then fails equality with a server list.
            if (!texts.isEmpty()) l.add(texts.get(0));
        }
        return l;
    }

    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // Visibility is checked only on the TextView itself, so a visible TextView inside a hidden
        // group is still collected; the walk is depth-first, which makes the first entry the
        // topmost text in the layout.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
            l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }
}
