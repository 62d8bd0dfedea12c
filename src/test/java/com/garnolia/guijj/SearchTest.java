/*
 * Robolectric tests of the search screen. Each test builds SearchActivity, or reaches it from
 * MainActivity's search tab, enters a keyword and waits with Waits.until for the screen's lists to
 * match the rows resultArray gives for the same query. It then taps rows and checks the started
 * intent and its extras. The helpers turn JSON arrays and list rows into plain string lists so
 * that whole lists can be compared in order with assertEquals. titles, shown and click are
 * package-visible and are reused by SettingsTest.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.ShortStoryReadActivity;
import com.garnolia.guijj.activity.search.SearchActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.utils.common.SearchRecordPreference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.garnolia.guijj.BookCityTest.resultArray;
import static com.garnolia.guijj.PersonalScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (hot tags, history, books and short stories, adding a result to the shelf). */
@RunWith(AppRunner.class)
public class SearchTest {

    @Test
    public void searchFromMainShowsBooksAndShortStoriesThatOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.navigation_search).performClick();
        SearchActivity search = open(SearchActivity.class, shadowOf(main).getNextStartedActivity());

        // Urls.BOOK_SEARCH ends in a space; java.net.URL drops it, so the server is asked for search.php
        search(search, "灵异");
        // type 1 with page 1 ordered by utime is the book query; the story tab below differs only
        // in type 2. The same parameters give the list the screen is expected to show.
        JSONArray books = resultArray("search.php", "kw", "灵异", "type", "1", "p", "1", "o", "utime");
        ListView bookList = (ListView) search.findViewById(R.id.book_list);
        // Compares the titles in order, so the wait also fails when the rows are right but their
        // order differs from the server's.
        Waits.until(() -> shown(bookList, R.id.tv_bookName).equals(titles(books)));
        // Row 1, the second result, is tapped so that the bid check below tells it apart from the
        // first row.
        click(bookList, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(books.getJSONObject(1).getString("id"), detail.getStringExtra("bid"));

        ((TabLayout) search.findViewById(R.id.search_tab_layout)).getTabAt(1).select();
        // The story list fills only after the tab is selected, so its expected array is fetched
        // here rather than before the tab change.
        JSONArray stories = resultArray("search.php", "kw", "灵异", "type", "2", "p", "1", "o", "utime");
        ListView storyList = (ListView) search.findViewById(R.id.book_short_story_list);
        // The length check matters because an empty story list would equal an empty titles list,
        // and the click on row 0 below would then have no row.
        Waits.until(() -> shown(storyList, R.id.tv_bookTitle).equals(titles(stories)) && stories.length() > 0);
        click(storyList, 0);
        Intent story = shadowOf(search).getNextStartedActivity();
        assertEquals(ShortStoryReadActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(stories.getJSONObject(0).getString("id"), story.getStringExtra("sid"));
        // The story reader is started with type "a" from the search results.
        assertEquals("a", story.getStringExtra("type"));
    }

    @Test
    public void hotTagsShowNinePageByChangeAndOpenTheirBook() throws Exception {
        // Built directly, without MainActivity, because only the hot-tag flow layout is under
        // test.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        JSONArray tags = resultArray("search_rec.php");
        ViewGroup flow = (ViewGroup) search.findViewById(R.id.flow_layout);
        Waits.until(() -> flow.getChildCount() > 0);
        // The flow layout shows nine tags per page, starting with the first nine titles.
        assertEquals(titles(tags).subList(0, 9), texts(flow));

        View change = search.findViewById(R.id.change_tv);
        change.performClick();
        List<String> second = new ArrayList<>();
        // The second page takes indices 9 to 17 modulo the tag count, so it wraps to the start.
        // With 12 tags it shows tags 9, 10, 11 and then 0 to 5.
        for (int i = 9; i < 18; i++) second.add(titles(tags).get(i % tags.length()));
        assertEquals(second, texts(flow));

        // The first chip now stands for tag 9, whose id and title must travel as the bid and title
        // extras.
        flow.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tags.getJSONObject(9).getString("id"), detail.getStringExtra("bid"));
        assertEquals(tags.getJSONObject(9).getString("title"), detail.getStringExtra("title"));
    }

    @Test
    public void historyKeepsKeywordsSearchesAgainOnTapAndClears() throws Exception {
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) first.findViewById(R.id.navigation_edit);
        edit.setText("镇魂");
        // Idling lets the text change reach the screen before the enter key reads the keyword box.
        ShadowLooper.idleMainLooper();
        enter(edit);                 // by the enter key
        search(first, "青灯");       // by the button
        // The newest keyword is listed first, so the button search comes before the earlier
        // enter-key search.
        assertEquals(Arrays.asList("青灯", "镇魂"), shown((ListView) first.findViewById(R.id.search_record_list), R.id.single_text_view));

        // a new screen reads the stored history; a tap searches that keyword again
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView records = (ListView) again.findViewById(R.id.search_record_list);
        List<String> kept = shown(records, R.id.single_text_view); // kept as a set: its own order
        assertEquals(new HashSet<>(Arrays.asList("青灯", "镇魂")), new HashSet<>(kept));
        // The row is found by its text because the reloaded history has no fixed order.
        click(records, kept.indexOf("青灯"));
        assertEquals("青灯", ((EditText) again.findViewById(R.id.navigation_edit)).getText().toString());
        JSONArray books = resultArray("search.php", "kw", "青灯", "type", "1", "p", "1", "o", "utime");
        // book_list may not exist until the result view is in place, so it is looked up on each
        // check rather than once.
        Waits.until(() -> again.findViewById(R.id.book_list) != null
                && shown((ListView) again.findViewById(R.id.book_list), R.id.tv_bookName).equals(titles(books)));

        again.findViewById(R.id.delete_history).performClick();
        // Clearing empties both the shown list and the stored record, which then reads as null.
        assertEquals(0, records.getAdapter().getCount());
        assertNull(new SearchRecordPreference(again).getRecord());
    }

    @Test
    public void emptyKeywordIsRefusedByButtonAndEnter() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.navigation_edit);
        // Only spaces are typed, and the screen refuses this like an empty keyword.
        edit.setText("   ");
        ShadowLooper.idleMainLooper();
        search.findViewById(R.id.navigation_more).performClick();
        assertEquals("请输入关键字再搜索", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion see only a toast raised by the enter key.
        ShadowToast.reset();
        enter(edit);
        assertEquals("请输入关键字再搜索", ShadowToast.getTextOfLatestToast());
        // After both refusals no keyword has been shown or stored.
        assertEquals(0, ((ListView) search.findViewById(R.id.search_record_list)).getAdapter().getCount());
        assertNull(new SearchRecordPreference(search).getRecord());
    }

    @Test
    public void addingAResultToTheShelfNeedsLogin() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "宫墙柳");
        ListView bookList = (ListView) search.findViewById(R.id.book_list);
        Waits.until(() -> shown(bookList, R.id.tv_bookName).equals(Arrays.asList("宫墙柳")));
        // getView builds a fresh row for position 0, and its add-to-shelf button is clicked
        // directly.
        TextView add = (TextView) bookList.getAdapter().getView(0, null, bookList).findViewById(R.id.tv_addBookShelf);
        assertEquals("+书架", add.getText().toString());
        add.performClick();
        // Without a user the click opens the login dialog and leaves the button text unchanged.
        assertTrue(AuthLogin.getInstance().mLogin.isShowing());
        assertEquals("+书架", add.getText().toString());

        UserInfo user = Accounts.newUser("123456");
        // The same button, clicked after Accounts.newUser, now adds the book, and its text changes
        // once the answer arrives.
        add.performClick();
        Waits.until(() -> add.getText().toString().equals("已加入"));
        JSONArray shelf = resultArray("p/member_bookshelf.php", "uid", user.getId(), "token", user.getToken());
        // The shelf fetched for the new user shows book 2001 first, which is the only search
        // result.
        assertEquals("2001", shelf.getJSONObject(0).getString("id"));
    }

    // ------------------------------------------------------------------ helpers

    /** Types the keyword, lets the result tabs lay out, and presses the search button. */
    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.navigation_edit)).setText(keyword);
        // Idles the main looper so the typed text is handled before the button reads it.
        ShadowLooper.idleMainLooper();
        search.findViewById(R.id.navigation_more).performClick();
    }

    /** The enter key pressed in the keyword box (focus set the way Robolectric keeps it). */
    private static void enter(EditText edit) {
        // The key event goes through the activity's current focus, so the box is made the focus
        // first.
        shadowOf((Activity) edit.getContext()).setCurrentFocus(edit);
        // Only ACTION_DOWN is sent, which is enough for the screen to search.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static List<String> titles(JSONArray items) {
        List<String> l = new ArrayList<>();
        // optString returns an empty string for an item without a title, so such items still take
        // a place in the list.
        for (int i = 0; i < items.length(); i++) l.add(items.optJSONObject(i).optString("title"));
        return l;
    }

    /** The text of the view with this id in every row the list shows (footer left out). */
    static List<String> shown(ListView list, int id) {
        List<String> l = new ArrayList<>();
        // The adapter is rechecked on each pass, so a list with no adapter gives an empty result.
        // Rows that lack the id, such as a footer, are skipped below.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            if (tv != null) l.add(tv.getText().toString());
        }
        return l;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> l = new ArrayList<>();
        // Every child is cast to TextView, so the group must hold only text chips.
        for (int i = 0; i < group.getChildCount(); i++) l.add(((TextView) group.getChildAt(i)).getText().toString());
        return l;
    }

    static void click(ListView list, int position) {
        // A fresh row view is passed, and the position is used for both the position and the id
        // arguments.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
