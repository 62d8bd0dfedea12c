/*
 * Drives the ghost-story screens with Robolectric and checks what they show against the server
 * answers that the shared helpers fetch. The book-city grid opens a two-tab story list, and its
 * sub-category buttons, sort buttons and rows are matched against the class.php or tag.php result.
 * A tapped row opens the reader, which is checked against story.php, and its previous, next and
 * pick buttons are then followed. Another test rewards story 3002 first with no login and then
 * logged in, and reads the wallet and the sent-reward log back. A third test destroys the list
 * screen before its answer arrives.
 */
package com.garnolia.guijj;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.webkit.WebView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.bookcity.BookGhostActivity;
import com.garnolia.guijj.activity.bookcity.ExceptionalActivity;
import com.garnolia.guijj.activity.bookcity.ShortStoryReadActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.fragment.BookGhostFragment;
import com.garnolia.guijj.fragment.ExceptionalFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.garnolia.guijj.Accounts.wallet;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ghost short stories (two tabs, sub-category, sorts), reading one, and rewarding its author. */
@RunWith(AppRunner.class)
public class GhostStoryTest {

    @Test
    public void ghostStoriesFilterAndSortThenAStoryReadsWithItsNeighboursAndPicks() throws Exception {
        MainActivity main = bookCity();
        // The fourth grid item, index 3, leads to the ghost-story list.
        tap(main.findViewById(R.id.grid_fist), 3); // 鬼故事
        BookGhostActivity ghost = open(main, BookGhostActivity.class);
        List<BookGhostFragment> tabs = fragments(ghost, BookGhostFragment.class);
        // Each tab fragment gets its keyword as the kw argument, 鬼故事 for tab 0 and 灵异事件 for tab 1,
        // so the two tabs list different stories.
        assertEquals("鬼故事", tabs.get(0).getArguments().getString("kw"));
        assertEquals("灵异事件", tabs.get(1).getArguments().getString("kw"));
        View tab = tabs.get(0).getView();
        ListView stories = tab.findViewById(R.id.LMll_bookShowList);
        RadioGroup subs = tab.findViewById(R.id.head_radio_group1), sorts = tab.findViewById(R.id.head_radio_group2);
        // The wait ends once the group holds more than one button, that is, once the loaded
        // sub-categories have been added.
        Waits.until(() -> subs.getChildCount() > 1);
        // The first tab's default query asks for type d, keyword 鬼故事, page 1, ordered by utime.
        // Its sid_name is a comma-joined list of sub-category names, which must match the buttons
        // in order.
        JSONObject newest = result("class.php", "type", "d", "kw", "鬼故事", "p", "1", "o", "utime");
        assertEquals(List.of(newest.getString("sid_name").split(",")), buttons(subs));
        assertEquals(titles(newest.getJSONArray("story_list")), stories(stories));
        assertFalse(stories(stories).contains("末班地铁")); // 灵异事件 has its own tab
        // With no footer view, no load-more row was attached under the list.
        assertEquals(0, stories.getFooterViewsCount()); // one short page: no paging
        ViewPager pager = ghost.findViewById(R.id.content_container);
        // Clicking the second radio button moves the pager to page 1 without a swipe.
        ghost.findViewById(R.id.paranormalPhenomena_rb).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView events = tabs.get(1).getView().findViewById(R.id.LMll_bookShowList);
        Waits.until(() -> events.getCount() > 0);
        assertEquals(List.of("末班地铁"), stories(events));
        RadioGroup eventSubs = tabs.get(1).getView().findViewById(R.id.head_radio_group1);
        Waits.until(() -> eventSubs.getChildCount() > 1);
        click(eventSubs, "中国十大灵异事件"); // no stories: the last ones go
        Waits.until(() -> stories(events).isEmpty());
        // A sub-category with no stories shows this prompt in empty_text.
        assertEquals("暂无内容，试试其他类别吧", text(tabs.get(1).getView(), R.id.empty_text));
        ghost.findViewById(R.id.ghost_rb).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The first title under the default ordering is kept, so the wait below ends once 最热 has
        // reordered the list.
        String first = stories(stories).get(0);
        click(sorts, "最热");
        Waits.until(() -> !stories(stories).get(0).equals(first));
        assertEquals("老宅的镜子", stories(stories).get(0)); // the most read
        // Picking a sub-category switches the query to tag.php with that tag as kw. The expected
        // result uses o=month, the order 最热 selected, and it holds two stories.
        click(subs, "校园");
        Waits.until(() -> stories(stories).size() == 2);
        assertEquals(titles(result("tag.php", "type", "d", "kw", "校园", "p", "1", "o", "month").getJSONArray("story_list")), stories(stories));

        // Row 1 rather than row 0 shows that the tapped row is the one that opens.
        tap(stories, 1);
        Intent open = next(ghost, ShortStoryReadActivity.class);
        // Stories from this list open with type a, which is the type then used for the story.php
        // lookup.
        assertEquals("a", open.getStringExtra("type"));
        // The reader is built from the started intent, so it loads the same sid.
        ShortStoryReadActivity story = Robolectric.buildActivity(ShortStoryReadActivity.class, open).setup().get();
        Waits.until(() -> text(story, R.id.storyTitle_tv).length() > 0);
        JSONObject shown = result("story.php", "type", "a", "sid", open.getStringExtra("sid"));
        assertEquals(stories(stories).get(1), text(story, R.id.storyTitle_tv));
        assertEquals(shown.getString("contact"), text(story, R.id.tv_author));
        assertEquals(shown.getString("yu"), text(story, R.id.TheAuthorsWords_TV));
        assertEquals(List.of(shown.getString("tag").split(",")), texts(story.findViewById(R.id.tags_flow)));
        // The story body reaches the WebView as HTML data, with blank lines in txt turned into
        // paragraph breaks. For example, "a\n\nb" is expected in the page as "a</p><p>b".
        String page = shadowOf((WebView) story.findViewById(R.id.content_webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(shown.getString("txt").replace("\n\n", "</p><p>")));
        JSONArray picks = shown.getJSONArray("story_rec");
        assertEquals(titles(picks), rowTitles(story.findViewById(R.id.RecommendStory_lv)));

        // Next opens the story named by id_do and previous the one named by id_up. A pick row
        // opens with its bid as the sid.
        story.findViewById(R.id.nextChapter_bt).performClick();
        assertEquals(shown.getString("id_do"), next(story, ShortStoryReadActivity.class).getStringExtra("sid"));
        story.findViewById(R.id.previousChapter_bt).performClick();
        assertEquals(shown.getString("id_up"), next(story, ShortStoryReadActivity.class).getStringExtra("sid"));
        tap(story.findViewById(R.id.RecommendStory_lv), 0);
        assertEquals(picks.getJSONObject(0).getString("bid"), next(story, ShortStoryReadActivity.class).getStringExtra("sid"));
    }

    @Test
    public void rewardingTheAuthorNeedsALoginAndSpendsTheReadersCoinsOnTheStory() throws Exception {
        View tab = rewardTab(); // nobody logged in: no balance
        // Grid item 0 is the 6-coin reward, and with no balance the tap shows the shortfall toast.
        tap(tab.findViewById(R.id.payGrid), 0);
        assertEquals("您的书币余额不足", ShadowToast.getTextOfLatestToast());

        UserInfo me = Accounts.login("reader", "123456");
        // The balance is read first so the expected label is exact: with 50 coins the label must
        // become 我的书币：44.
        int coins = wallet(me).getInt("bi");
        View logged = rewardTab();
        View balance = logged.findViewById(R.id.tv_MyExceptionalOrRecommend);
        assertEquals("我的书币：" + coins, texts(balance).get(0));
        tap(logged.findViewById(R.id.payGrid), 0); // 6鬼币
        Waits.until(() -> texts(balance).get(0).equals("我的书币：" + (coins - 6)));
        assertEquals(coins - 6, wallet(me).getInt("bi"));
        // The first entry on page 1 of the reader's sent rewards must be this reward: story 3002,
        // its title, and 6 coins.
        JSONObject given = resultArray("p/member_reward_out.php", "uid", me.getId(), "token", me.getToken(), "p", "1").getJSONObject(0);
        assertEquals("午夜教学楼", given.getString("btitle"));
        assertEquals(3002, given.getInt("aid"));
        assertEquals("6", given.getString("money"));
    }

    @Test
    public void leavingBeforeTheStoriesArriveDoesNotCrash() {
        ActivityController<BookGhostActivity> ghost = Robolectric.buildActivity(BookGhostActivity.class).setup();
        RadioGroup subs = fragments(ghost.get(), BookGhostFragment.class).get(0).getView().findViewById(R.id.head_radio_group1);
        // The screen is torn down through pause, stop and destroy before the answer lands, so the
        // callback runs against a destroyed activity. The test passes if nothing is thrown.
        ghost.pause().stop().destroy();
        Waits.until(() -> subs.getChildCount() > 1); // the answer still builds the sub-category tabs
    }

    /** The reward tab reached from story 3002's reward button, the story opened as the ghost list opens it. */
    private static View rewardTab() {
        // The reader is started with the same sid and type extras that a list tap sets, with type
        // a.
        ShortStoryReadActivity story = Robolectric.buildActivity(ShortStoryReadActivity.class,
                new Intent().putExtra("sid", "3002").putExtra("type", "a")).setup().get();
        Waits.until(() -> text(story, R.id.storyTitle_tv).equals("午夜教学楼"));
        story.findViewById(R.id.iv_exceptional).performClick();
        ExceptionalActivity reward = open(story, ExceptionalActivity.class);
        assertEquals("打赏 午夜教学楼", text(reward, R.id.navigation_title));
        ExceptionalFragment tab = fragments(reward, ExceptionalFragment.class).get(0);
        // The reward screen opened from the reader marks its first tab as a chapter reward through
        // is_chapter.
        assertTrue(tab.getArguments().getBoolean("is_chapter"));
        return tab.getView();
    }

    /**
     * Rows are rebuilt through the adapter's getView, so titles are read without laying out the
     * list. The footer rows that getCount includes are left out of the loop.
     */
    private static List<String> stories(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
            l.add(texts(list.getAdapter().getView(i, null, list).findViewById(R.id.title_tv)).get(0));
        return l;
    }

    /**
     * Returns each radio button's text in child order.
     */
    private static List<String> buttons(RadioGroup group) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) l.add(texts(group.getChildAt(i)).get(0));
        return l;
    }

    /**
     * Clicks the button whose text equals title. A missing title gives index -1, getChildAt
     * returns null for it, and the click fails with a NullPointerException.
     */
    private static void click(RadioGroup group, String title) {
        group.getChildAt(buttons(group).indexOf(title)).performClick();
    }
}
