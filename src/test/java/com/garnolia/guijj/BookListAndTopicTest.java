/*
 * Checks book lists and topics, reached from the book city through helpers of BookCityTest and
 * FreeZonesTest. The expected orders are rebuilt from the server answers. The hot tab is hot_new
 * sorted by click descending, the new tab is hot_new sorted by ctime descending, and the popular
 * tab is pop in server order. list finds a tab's ListView through the fragment whose SIGN argument
 * matches. Every screen is polled until its adapter has rows before it is compared.
 */
package com.garnolia.guijj;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookListActivity;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.activity.bookcity.BookListTagActivity;
import com.garnolia.guijj.activity.bookcity.BookSubjectActivity;
import com.garnolia.guijj.activity.bookcity.BookSubjectContentActivity;
import com.garnolia.guijj.fragment.BookListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.garnolia.guijj.BookCityTest.next;
import static com.garnolia.guijj.BookCityTest.result;
import static com.garnolia.guijj.BookCityTest.resultArray;
import static com.garnolia.guijj.BookCityTest.titles;
import static com.garnolia.guijj.FreeZonesTest.bookCity;
import static com.garnolia.guijj.FreeZonesTest.fragments;
import static com.garnolia.guijj.FreeZonesTest.rowTitles;
import static com.garnolia.guijj.FreeZonesTest.tap;
import static com.garnolia.guijj.FreeZonesTest.texts;
import static com.garnolia.guijj.Views.open;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;

/** Book lists (three sorts, a list's page, lists of a tag) and topics. */
@RunWith(AppRunner.class)
public class BookListAndTopicTest {

    @Test
    public void aBookListOpensWithItsHeaderTagsAndBooksAndATagFindsItsLists() throws Exception {
        MainActivity main = bookCity();
        // Position 8 of the category grid is the one that opens BookListActivity.
        tap(main.findViewById(R.id.grid_fist), 8); // 书单
        BookListActivity lists = open(main, BookListActivity.class);
        AdapterView<?> weekHot = list(lists, 0);
        Waits.until(() -> weekHot.getCount() > 0);
        // The first row of the hot tab should be the hot_new card with the most clicks, so its id
        // predicts what row 0 opens.
        String top = sortedDown(result("special.php", "type", "bl").getJSONArray("hot_new"), "click").get(0).getString("id");
        tap(weekHot, 0);
        BookListContentActivity page = open(lists, BookListContentActivity.class);
        Waits.until(() -> text(page, R.id.tv_title).length() > 0);
        JSONObject shown = result("booklist_cont.php", "type", "bl", "id", top);
        // Pins the seed data, so the checks below compare real content and not two empty strings.
        assertEquals("深夜不敢看的灵异小说", shown.getString("title"));
        assertEquals(shown.getString("title"), text(page, R.id.tv_title));
        assertEquals(shown.getString("title"), text(page, R.id.marqueeTV_title));
        assertEquals(shown.getString("intro"), text(page, R.id.tv_intro));
        assertEquals(shown.getString("num"), text(page, R.id.tv_bookNum));
        // The tag flow shows one view per comma-separated tag, in order.
        assertEquals(List.of(shown.getString("tag").split(",")), texts(page.findViewById(R.id.FL_tag)));
        AdapterView<?> books = page.findViewById(R.id.LL_bookList);
        assertEquals(titles(shown.getJSONArray("book_list")), rowTitles(books));
        tap(books, 2);
        // Row 2 opens book_list[2], which checks the mapping from position to item.
        assertEquals(shown.getJSONArray("book_list").getJSONObject(2).getString("id"), next(page, BookDetailActivity.class).getStringExtra("bid"));

        ((ViewGroup) page.findViewById(R.id.FL_tag)).getChildAt(1).performClick(); // 悬疑
        // The tag screen's title is the tag followed by 书单区.
        BookListTagActivity tagged = open(page, BookListTagActivity.class);
        assertEquals("悬疑书单区", text(tagged, R.id.navigation_title));
        AdapterView<?> found = tagged.findViewById(R.id.lv_book);
        Waits.until(() -> found.getCount() > 0);
        // The same kw request the screen made, read directly from the server.
        JSONArray withTag = resultArray("booklist_tag.php", "kw", "悬疑");
        assertEquals(titles(withTag), rowTitles(found));
        tap(found, 0);
        assertEquals(withTag.getJSONObject(0).getString("id"), next(tagged, BookListContentActivity.class).getStringExtra("id"));
    }

    @Test
    public void theThreeTabsSortListsByClicksByDateAndAsTheServerRanksThem() throws Exception {
        MainActivity main = bookCity();
        main.findViewById(R.id.tv_bookList_more).performClick();
        BookListActivity lists = open(main, BookListActivity.class);
        // All three tabs must be filled before they are compared, because each fragment loads on
        // its own.
        Waits.until(() -> list(lists, 2).getCount() > 0 && list(lists, 0).getCount() > 0 && list(lists, 1).getCount() > 0);
        JSONObject bl = result("special.php", "type", "bl");
        assertEquals(cardTitles(sortedDown(bl.getJSONArray("hot_new"), "click")), rowTitles(list(lists, 0)));
        assertEquals(cardTitles(sortedDown(bl.getJSONArray("hot_new"), "ctime")), rowTitles(list(lists, 1)));
        assertEquals(titles(bl.getJSONArray("pop")), rowTitles(list(lists, 2)));

        ViewPager pager = lists.findViewById(R.id.content_container);
        // The radio buttons switch the pager to page 1 (new) and page 2 (popular).
        lists.findViewById(R.id.newPublish_rb).performClick();
        assertEquals(1, pager.getCurrentItem());
        lists.findViewById(R.id.mostPopular_rb).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Row 0 of the new tab is expected to open the list with the latest ctime.
        tap(list(lists, 1), 0);
        assertEquals(sortedDown(bl.getJSONArray("hot_new"), "ctime").get(0).getString("id"),
                next(lists, BookListContentActivity.class).getStringExtra("id"));
    }

    @Test
    public void topicsListOpensATopicWithItsIntroAndBooks() throws Exception {
        MainActivity main = bookCity();
        // Position 9 of the category grid opens the topics list.
        tap(main.findViewById(R.id.grid_fist), 9); // 专题
        BookSubjectActivity topics = open(main, BookSubjectActivity.class);
        AdapterView<?> rows = topics.findViewById(R.id.lv_book);
        Waits.until(() -> rows.getCount() > 0);
        JSONArray all = resultArray("special.php", "type", "zt");
        assertEquals(titles(all), rowTitles(rows));
        tap(rows, 2);
        BookSubjectContentActivity topic = open(topics, BookSubjectContentActivity.class);
        AdapterView<?> books = topic.findViewById(R.id.LL_bookList);
        Waits.until(() -> books.getCount() > 0);
        // A topic's content comes from booklist_cont.php with type zt, the same endpoint as book
        // lists use with bl.
        JSONObject shown = result("booklist_cont.php", "type", "zt", "id", all.getJSONObject(2).getString("id"));
        assertEquals("完本精选", text(topic, R.id.navigation_title));
        assertEquals(shown.getString("intro"), text(topic, R.id.tv_SpecialContent));
        assertEquals(titles(shown.getJSONArray("book_list")), rowTitles(books));
        tap(books, 0);
        assertEquals(shown.getJSONArray("book_list").getJSONObject(0).getString("id"), next(topic, BookDetailActivity.class).getStringExtra("bid"));
    }

    /** The list of the tab's fragment (0 周热, 1 新, 2 人气). */
    private static AdapterView<?> list(BookListActivity lists, int tab) {
        // Maps tab index to SIGN: 0 gives hot, 1 new, 2 pop. Any other index throws
        // ArrayIndexOutOfBoundsException.
        String sign = new String[]{"hot", "new", "pop"}[tab];
        for (BookListFragment f : fragments(lists, BookListFragment.class))
            if (f.getArguments().getString("SIGN").equals(sign)) return f.getView().findViewById(R.id.content_lv);
        throw new AssertionError("no tab " + sign);
    }

    /**
     * Builds the descending order that a tab is expected to show for the given key.
     */
    private static List<JSONObject> sortedDown(JSONArray cards, String key) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < cards.length(); i++) l.add(cards.getJSONObject(i));
        // optLong gives 0 for a missing key, so such cards sort last. List.sort is stable, so ties
        // keep server order: clicks [5, 9, 5] become [9, first 5, second 5].
        l.sort(Comparator.comparingLong((JSONObject c) -> c.optLong(key)).reversed());
        return l;
    }

    /**
     * Titles in the list's current, sorted order.
     */
    private static List<String> cardTitles(List<JSONObject> cards) throws Exception {
        List<String> l = new ArrayList<>();
        for (JSONObject c : cards) l.add(c.getString("title"));
        return l;
    }
}
