/*
 * Robolectric tests drive the book-city list screens against the test server. Each test builds one
 * activity, clicks a row or radio button, reads the Intent started next and builds the following
 * activity from it. Expected rows come from asking the server the same question through result or
 * resultArray. showsBooks then polls until the ListView holds that many data rows and its visible
 * rows show those titles in the same order. scrollToEnd triggers the list's load-more, and each
 * new page is appended to the expected array before the list is checked again.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookClassifyActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookShowListActivity;
import com.garnolia.guijj.activity.bookcity.RankActivity;
import com.garnolia.guijj.activity.bookcity.RankLfActivity;
import com.garnolia.guijj.activity.bookcity.RankListActivity;
import com.garnolia.guijj.activity.bookcity.ShortStoryReadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.garnolia.guijj.BookCityTest.clickItem;
import static com.garnolia.guijj.BookCityTest.next;
import static com.garnolia.guijj.BookCityTest.openBookCity;
import static com.garnolia.guijj.BookCityTest.result;
import static com.garnolia.guijj.BookCityTest.resultArray;
import static com.garnolia.guijj.BookCityTest.texts;
import static com.garnolia.guijj.BookCityTest.titles;
import static com.garnolia.guijj.Views.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Classify → a category's book list (class.php / tag.php: sub-category filter,
 * three sorts, 30 a page) → book detail; rankings → week/month/year boards or the 龙凤榜 → book or story.
 */
@RunWith(AppRunner.class)
public class BookListsTest {

    @Test
    public void classifyOpensACategoryListThatFiltersSortsAndOpensABook() throws Exception {
        // Opens the book city tab on the main screen; its first grid item leads to the classify
        // screen.
        MainActivity main = openBookCity();
        clickItem(main.findViewById(R.id.grid_fist), 0);
        // Each hop builds the next screen from the Intent the previous one started, so extras
        // arrive exactly as the app set them.
        Activity classify = Robolectric.buildActivity(BookClassifyActivity.class, next(main, BookClassifyActivity.class)).setup().get();
        clickItem(classify.findViewById(R.id.lv_girl_classify), 0);
        Intent open = next(classify, BookShowListActivity.class);
        // The first girl-classify row must hand over type u and the category keyword, which the
        // list then sends to class.php.
        assertEquals("u", open.getStringExtra("type"));
        assertEquals("现言", open.getStringExtra("kw"));

        BookShowListActivity list = Robolectric.buildActivity(BookShowListActivity.class, open).setup().get();
        ListView books = list.findViewById(R.id.LMll_bookShowList);
        RadioGroup subs = list.findViewById(R.id.head_radio_group1);
        RadioGroup sorts = list.findViewById(R.id.head_radio_group2);
        // This is the list's opening request: page 1, sorted by utime, matching the first sort
        // button 最新.
        JSONObject all = result("class.php", "type", "u", "kw", "现言", "p", "1", "o", "utime");
        showsBooks(books, all.getJSONArray("book_list"));
        // sid_name is one comma-separated string; split in order, it must equal the sub-category
        // button labels, e.g. "A,B" gives two buttons, A then B.
        List<String> subNames = Arrays.asList(all.getString("sid_name").split(","));
        assertEquals(subNames, texts(subs));
        assertEquals(Arrays.asList("最新", "最热", "完结"), texts(sorts));

        // a sub-category goes to tag.php, a sort re-asks it in that order
        subs.getChildAt(1).performClick();
        // A sub-category other than the first switches to tag.php with that sub-category's name as
        // kw, still on page 1 with the current sort.
        showsBooks(books, result("tag.php", "type", "u", "kw", subNames.get(1), "p", "1", "o", "utime").getJSONArray("book_list"));
        subs.getChildAt(0).performClick();
        sorts.getChildAt(1).performClick();
        // Back on the first sub-category, the second sort asks class.php with kw 全部 rather than 现言
        // and with o=month, and the list must show exactly that result.
        JSONArray hottest = result("class.php", "type", "u", "kw", "全部", "p", "1", "o", "month").getJSONArray("book_list");
        showsBooks(books, hottest);

        clickItem(books, 0);
        // The first row after re-sorting belongs to the month-sorted list, so its id is what the
        // detail screen receives as bid.
        assertEquals(hottest.getJSONObject(0).getString("id"), next(list, BookDetailActivity.class).getStringExtra("bid"));
    }

    @Test
    public void aFullPageLoadsTheNextAtTheEndAndAnEmptyOneSaysThereIsNoMore() throws Exception {
        MainActivity main = openBookCity();
        clickItem(main.findViewById(R.id.grid_fist), 0);
        Activity classify = Robolectric.buildActivity(BookClassifyActivity.class, next(main, BookClassifyActivity.class)).setup().get();
        clickItem(classify.findViewById(R.id.lv_girl_classify), 0);
        BookShowListActivity list = Robolectric.buildActivity(BookShowListActivity.class, next(classify, BookShowListActivity.class)).setup().get();
        ListView books = list.findViewById(R.id.LMll_bookShowList);
        JSONArray shown = result("class.php", "type", "u", "kw", "现言", "p", "1", "o", "utime").getJSONArray("book_list");
        // A page of exactly 30 counts as full, which keeps the load-more footer and lets reaching
        // the end ask for page 2.
        assertEquals(30, shown.length());
        showsBooks(books, shown);

        JSONArray rest = result("class.php", "type", "u", "kw", "现言", "p", "2", "o", "utime").getJSONArray("book_list");
        // shown becomes cumulative: page 2's books follow page 1's, in the order the list must
        // display them.
        for (int i = 0; i < rest.length(); i++) shown.put(rest.get(i));
        scrollToEnd(books);
        showsBooks(books, shown);

        // a sort reloads page 1, and the next load asks for page 2 again
        ((RadioGroup) list.findViewById(R.id.head_radio_group2)).getChildAt(1).performClick();
        // After a sort change the list drops the appended rows and shows only the new page 1, so
        // shown is replaced, not extended.
        shown = result("class.php", "type", "u", "kw", "现言", "p", "1", "o", "month").getJSONArray("book_list");
        showsBooks(books, shown);
        rest = result("class.php", "type", "u", "kw", "现言", "p", "2", "o", "month").getJSONArray("book_list");
        for (int i = 0; i < rest.length(); i++) shown.put(rest.get(i));
        scrollToEnd(books);
        showsBooks(books, shown);

        // Asking the server directly for page 3 first confirms it answers status 9999, the
        // response the next end-of-list load will meet.
        assertEquals(9999, new JSONObject(AppRunner.server.call("class.php", "type", "u", "kw", "现言", "p", "3", "o", "month")).getInt("status"));
        scrollToEnd(books);
        TextView notice = list.findViewById(R.id.footer_notice);
        // The footer text changes only after that answer arrives, hence the poll; the progress bar
        // must then be gone and the rows left as they were.
        Waits.until(() -> notice.getText().toString().equals(">_< 真的没有啦"));
        assertEquals(android.view.View.GONE, list.findViewById(R.id.footer_progressBar).getVisibility());
        showsBooks(books, shown);
    }

    @Test
    public void aFirstPageShorterThanThirtyEndsThePaging() throws Exception {
        MainActivity main = openBookCity();
        // The fifth grid item opens a book list directly, without the classify step, and that list
        // asks tag.php with only kw and p.
        clickItem(main.findViewById(R.id.grid_fist), 4);
        BookShowListActivity list = Robolectric.buildActivity(BookShowListActivity.class, next(main, BookShowListActivity.class)).setup().get();
        ListView books = list.findViewById(R.id.LMll_bookShowList);
        JSONArray page = result("tag.php", "kw", "短篇", "p", "1").getJSONArray("book_list");
        // The page must hold between 1 and 29 books; fewer than 30 is what marks it as the last
        // page.
        assertTrue(page.length() > 0 && page.length() < 30);
        showsBooks(books, page);
        // no load-more footer: the list ends here, and a pull still reloads it
        assertEquals(0, books.getFooterViewsCount());
        // With no footer there is no load-more, but a pull to refresh must still fetch page 1
        // again and show the same books.
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh_layout);
        pull(refresh);
        Waits.until(() -> !refresh.isRefreshing());
        showsBooks(books, page);
        // The ll_sub_title block stays hidden for a list opened this way.
        assertEquals(android.view.View.GONE, list.findViewById(R.id.ll_sub_title).getVisibility());
    }

    @Test
    public void aDetailTagListPullsAndPagesThroughItsOwnBooks() throws Exception {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("bid", "2005")).setup().get();
        ViewGroup tags = detail.findViewById(R.id.flow_layout);
        // Tags are added to the flow layout after the detail request returns, so the click waits
        // for the first one.
        Waits.until(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        Intent open = next(detail, BookShowListActivity.class);
        assertEquals("现言", open.getStringExtra("kw"));
        BookShowListActivity list = Robolectric.buildActivity(BookShowListActivity.class, open).setup().get();
        ListView books = list.findViewById(R.id.LMll_bookShowList);
        // The tag list's first page comes from tag.php by kw alone and must be a full 30 books, so
        // paging stays on.
        JSONArray shown = result("tag.php", "kw", "现言", "p", "1").getJSONArray("book_list");
        assertEquals(30, shown.length());
        showsBooks(books, shown);

        // a pull and the further pages (class.php, type tag) keep to the tag's books
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh_layout);
        books.setSelection(0); // the user pulls from the top of the list
        // Running the main looper for a second lets the jump to the top settle before the pull
        // starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pull(refresh);
        Waits.until(() -> !refresh.isRefreshing());
        showsBooks(books, shown);
        JSONArray rest = result("tag.php", "kw", "现言", "p", "2").getJSONArray("book_list");
        for (int i = 0; i < rest.length(); i++) shown.put(rest.get(i));
        scrollToEnd(books);
        showsBooks(books, shown);
        // A second end-of-list load after page 2 must end in the no-more notice, with the shown
        // rows unchanged.
        scrollToEnd(books);
        TextView notice = list.findViewById(R.id.footer_notice);
        Waits.until(() -> notice.getText().toString().equals(">_< 真的没有啦"));
        showsBooks(books, shown);
    }

    @Test
    public void rankingsShowWeekMonthYearBoardsAndOpenTheirBooks() throws Exception {
        MainActivity main = openBookCity();
        clickItem(main.findViewById(R.id.grid_fist), 1);
        Activity ranks = Robolectric.buildActivity(RankListActivity.class, next(main, RankListActivity.class)).setup().get();
        ListView boards = ranks.findViewById(R.id.lv_ranklist);
        boards.getChildAt(0).performClick();
        Intent open = next(ranks, RankActivity.class);
        assertEquals("rx", open.getStringExtra("rank_type"));
        assertEquals("最强热销榜", open.getStringExtra("title"));

        RankActivity rank = Robolectric.buildActivity(RankActivity.class, open).setup().get();
        ViewPager pager = rank.findViewById(R.id.vp);
        // leaderboard.php answers one object holding week, month and year arrays, one per pager
        // page.
        JSONObject board = result("leaderboard.php", "type", "rx");
        String[] spans = {"week", "month", "year"};
        // Pager child i is read as page i, so all three pages must be attached to the pager, and
        // in order.
        for (int i = 0; i < 3; i++) {
            ListView rows = (ListView) pager.getChildAt(i).findViewById(R.id.content_lv);
            showsBooks(rows, board.getJSONArray(spans[i]));
        }
        // containsAll lets the tab layout hold other text besides the three span labels.
        assertTrue(texts(rank.findViewById(R.id.tab_layout)).containsAll(Arrays.asList("周榜", "月榜", "年榜")));
        ListView week = (ListView) pager.getChildAt(0).findViewById(R.id.content_lv);
        // Row 1 of the week list is the second book, so its id in the week array is the expected
        // bid.
        clickItem(week, 1);
        assertEquals(board.getJSONArray("week").getJSONObject(1).getString("id"),
                next(rank, BookDetailActivity.class).getStringExtra("bid"));
    }

    @Test
    public void theLfBoardHasItsOwnListAndTheStoryBoardOpensStories() throws Exception {
        // The board list needs no extras, so it is built without an Intent.
        Activity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
        ListView boards = ranks.findViewById(R.id.lv_ranklist);
        // Board row 2 opens its own activity, whose leaderboard.php answer is a bare array rather
        // than the week/month/year object.
        boards.getChildAt(2).performClick();
        RankLfActivity lf = Robolectric.buildActivity(RankLfActivity.class, next(ranks, RankLfActivity.class)).setup().get();
        JSONArray lfBoard = resultArray("leaderboard.php", "type", "lf");
        ListView lfRows = lf.findViewById(R.id.content_lv);
        showsBooks(lfRows, lfBoard);
        clickItem(lfRows, 0);
        assertEquals(lfBoard.getJSONObject(0).getString("id"), next(lf, BookDetailActivity.class).getStringExtra("bid"));

        // Board row 6 reuses RankActivity with type ggs; tapping a row there opens the story
        // reader with the story id as sid and type a.
        boards.getChildAt(6).performClick();
        RankActivity ggs = Robolectric.buildActivity(RankActivity.class, next(ranks, RankActivity.class)).setup().get();
        JSONArray stories = result("leaderboard.php", "type", "ggs").getJSONArray("week");
        ListView week = (ListView) ((ViewPager) ggs.findViewById(R.id.vp)).getChildAt(0).findViewById(R.id.content_lv);
        showsBooks(week, stories);
        clickItem(week, 0);
        Intent story = next(ggs, ShortStoryReadActivity.class);
        assertEquals(stories.getJSONObject(0).getString("id"), story.getStringExtra("sid"));
        assertEquals("a", story.getStringExtra("type"));
    }

    /** The user stops scrolling with the last row (the footer) in sight. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last position, the footer, scrolls it into view, and the wait makes sure
        // layout has caught up before the idle event.
        list.setSelection(list.getCount() - 1);
        // The cast below needs the ListView itself to implement OnScrollListener; calling its idle
        // callback with the last row visible is what starts the next page load.
        Waits.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits until the list holds the books and its rows show their titles, in the server's order. */
    static void showsBooks(ListView list, JSONArray books) throws Exception {
        // Titles are read from the server JSON once, while the poll re-checks the live list on
        // every round.
        List<String> expected = titles(books);
        Waits.until(() -> rowsShow(list, expected));
    }

    private static boolean rowsShow(ListView list, List<String> expected) {
        // Data rows are the count minus header and footer views; until that number matches,
        // loading is still under way and the check fails.
        if (list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != expected.size()) return false;
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i maps to adapter position firstVisible + i − headers: with one header and
            // first visible 0, child 0 gives −1 and is skipped, and child 1 gives 0.
            int pos = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (pos < 0 || pos >= expected.size()) continue;
            if (!texts(list.getChildAt(i)).contains(expected.get(pos))) return false;
            shown++;
        }
        // At least one data row must be on screen, so a list showing only its header or footer
        // does not pass.
        return shown > 0;
    }
}
