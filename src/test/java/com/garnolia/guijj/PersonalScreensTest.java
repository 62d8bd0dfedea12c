/*
 * Tests the mine tab's message, reward, voucher and votes screens for logged-in users, reaching
 * each screen the way a user would, from a row or a counter of the tab. The static helpers build
 * the tab, click its rows and tab strips, find fragments and collect the texts a list shows;
 * `MyBookTabTest` and `HelpTest` reuse them. A click's effect is read from the activity's queue of
 * started intents and passed to `open`, which checks the target class before building that screen.
 * The user is set with `Accounts.login` or `Accounts.newUser` before `mineTab()`, because the tab
 * reads the account when it is built.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.personal.PersonalEncourageActivity;
import com.garnolia.guijj.activity.personal.PersonalMyCommentDetailActivity;
import com.garnolia.guijj.activity.personal.PersonalMyMessageActivity;
import com.garnolia.guijj.activity.personal.PersonalRecommendVotesActivity;
import com.garnolia.guijj.activity.personal.PersonalVouchersActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.fragment.MyBookFragment;
import com.garnolia.guijj.fragment.PersonalEncourageFragment;
import com.garnolia.guijj.fragment.PersonalMyCommentFragment;
import com.garnolia.guijj.fragment.ReplayMeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30-32: the mine tab's messages, rewards, vouchers and votes screens. */
@RunWith(AppRunner.class)
public class PersonalScreensTest {

    /** MainActivity with the mine tab shown. */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_myBook).performClick();
        // Runs the tasks posted by the tab click before the queue of started intents is drained.
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    static View mine(MainActivity main) {
        // The first MyBookFragment found holds the tab's views.
        return fragment(main, MyBookFragment.class).getView();
    }

    /** Clicks a row of the mine tab's list and answers the screen it starts. */
    static Intent clickRow(MainActivity main, int position) {
        ListView rows = (ListView) mine(main).findViewById(R.id.list_1);
        // The position doubles as the item id; the returned intent is null if the row started
        // nothing.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Gives the first fragment of the type in the manager's order, and fails the test when
        // there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of every row the list's adapter shows, joined. */
    static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // A list with no adapter yet yields an empty string, so a wait on `rows` keeps polling
        // instead of crashing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) texts(adapter.getView(i, null, list), sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        // Every TextView is appended, hidden or empty ones too, each followed by '|', so adjacent
        // texts in one row run together only through that separator.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Clicks the tab strip's tab with this title. */
    static void clickTab(Activity activity, String title) {
        // The tab strip is the first child of the sliding tab layout, and each of its children is
        // cast to TextView, so any other child type throws.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        // Every tab with that title is clicked, and nothing happens if the title is absent; idling
        // the looper afterwards lets the pager settle.
        for (int i = 0; i < strip.getChildCount(); i++)
            if (title.equals(((TextView) strip.getChildAt(i)).getText().toString())) strip.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails when the intent targets another screen, and a null intent throws, so a click that
        // started nothing stops here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void myMessagesListMyCommentsAndRepliesToMe() throws Exception {
        Accounts.login("reader", "123456");
        MainActivity main = mineTab();
        PersonalMyMessageActivity messages = open(PersonalMyMessageActivity.class, clickRow(main, 2));

        ListView mine = (ListView) fragment(messages, PersonalMyCommentFragment.class).getView().findViewById(R.id.loadMoreLV_comment);
        Waits.until(() -> rows(mine).contains("完结撒花，结局很圆满") && rows(mine).contains("镇魂铃一响，我就知道要出事"));
        // Clicks the first comment, which must start the detail screen with the comment passed in
        // the comment_data extra.
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(PersonalMyCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.hasExtra("comment_data"));

        clickTab(messages, "回复我的");
        // The tab titled 回复我的 is page 1 of the pager.
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.view_pager)).getCurrentItem());
        ListView replies = (ListView) fragment(messages, ReplayMeFragment.class).getView().findViewById(R.id.loadMoreLV_comment);
        Waits.until(() -> rows(replies).contains("谢谢支持，后面更精彩") && rows(replies).contains("结局确实好"));

        // a like adds one to the count shown
        TextView nice = (TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.item_nice);
        // The expected count is taken before the click, from the first reply's current value.
        String liked = String.valueOf(Integer.parseInt(nice.getText().toString()) + 1);
        nice.performClick();
        // The row is rebuilt on each poll, so the wait sees the adapter's updated data rather than
        // the view that was clicked.
        Waits.until(() -> liked.equals(((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.item_nice)).getText().toString()));
    }

    /** The rewards page with this title. */
    static View rewardPage(FragmentActivity activity, String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PersonalEncourageFragment && title.equals(f.getArguments().getString("title")))
                return f.getView();
        throw new AssertionError("no page " + title);
    }

    static ListView rewards(FragmentActivity activity, String title) {
        return (ListView) rewardPage(activity, title).findViewById(R.id.loadMoreLV_comment);
    }

    @Test
    public void rewardRecordsListWhatIGaveAndWhatIReceived() throws Exception {
        Accounts.login("reader", "123456");
        // Row 3 opens the rewards screen; reader's page of gifts given is checked without clicking
        // a tab.
        PersonalEncourageActivity gave = open(PersonalEncourageActivity.class, clickRow(mineTab(), 3));
        Waits.until(() -> rows(rewards(gave, "打赏给别人")).contains("打赏青灯青灯夜话66鬼币")
                && rows(rewards(gave, "打赏给别人")).contains("打赏青灯午夜教学楼166鬼币"));

        // Logging in as writer and building a new tab makes the next screen show writer's rewards.
        Accounts.login("writer", "654321");
        PersonalEncourageActivity received = open(PersonalEncourageActivity.class, clickRow(mineTab(), 3));
        clickTab(received, "收到的打赏");
        Waits.until(() -> rows(rewards(received, "收到的打赏")).contains("收到夜读人打赏青灯夜话66鬼币")
                && rows(rewards(received, "收到的打赏")).contains("收到路人甲打赏青灯夜话6鬼币"));

        // a user with no rewards sees the empty text on both pages
        Accounts.newUser("123456");
        PersonalEncourageActivity none = open(PersonalEncourageActivity.class, clickRow(mineTab(), 3));
        for (String title : new String[]{"打赏给别人", "收到的打赏"}) {
            // Each page is selected before it is read, so its fragment exists and has had its turn
            // to load.
            clickTab(none, title);
            View page = rewardPage(none, title);
            Waits.until(() -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            assertEquals("暂无打赏记录", Views.text(page, R.id.tv_empty_text));
        }
    }

    @Test
    public void vouchersAndVotesShowTheUsersOwn() throws Exception {
        UserInfo reader = Accounts.login("reader", "123456");
        MainActivity main = mineTab();
        mine(main).findViewById(R.id.tv_cashCoupon).performClick();
        PersonalVouchersActivity vouchers = open(PersonalVouchersActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) vouchers.findViewById(R.id.lv_vouchers);
        Waits.until(() -> rows(list).contains("新用户礼包"));

        mine(main).findViewById(R.id.tv_recommendVotes).performClick();
        PersonalRecommendVotesActivity votes = open(PersonalRecommendVotesActivity.class, shadowOf(main).getNextStartedActivity());
        // The count on the votes screen must equal the votes in the UserInfo returned at login.
        assertEquals(reader.getVotes(), ((TextView) votes.findViewById(R.id.tv_votes)).getText().toString());
    }

    @Test
    public void noVouchersLeadsToTheBookCity() throws Exception {
        // writer is expected to have no vouchers, so the empty view must appear.
        Accounts.login("writer", "654321");
        MainActivity main = mineTab();
        mine(main).findViewById(R.id.tv_cashCoupon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PersonalVouchersActivity vouchers = open(PersonalVouchersActivity.class, intent);
        View empty = vouchers.findViewById(R.id.empty_view);
        Waits.until(() -> empty.getVisibility() == View.VISIBLE);

        vouchers.findViewById(R.id.toBookCity_btn).performClick();
        // The button finishes the vouchers screen with RESULT_OK rather than starting a screen.
        assertTrue(vouchers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vouchers).getResultCode());
        // The result is handed back to MainActivity with the same intent that opened the screen,
        // and that result must switch the main pager to page 2.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.content_container)).getCurrentItem());
    }
}
