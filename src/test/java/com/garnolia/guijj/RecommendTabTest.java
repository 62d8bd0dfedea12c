/*
 * Tests the recommendation list in MainActivity against recommend.php. BookshelfTest.start opens
 * MainActivity, and shown reads the list's visible rows so they can be compared in order with the
 * titles the API returns. One test taps the third pick and checks the intent sent to the reader.
 * The other fills CacheManager's recommend list while logged out, then turns the network off
 * through the ConnectivityManager shadow and checks that the cached picks show with no refresh. It
 * then restores the saved network and pulls to get the logged-in picks.
 */
package com.garnolia.guijj;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.manager.CacheManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.garnolia.guijj.Views.pull;
import static com.garnolia.guijj.BookshelfTest.start;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 推荐 tab of MainActivity (RecommendFragment) — the operator's picks from recommend.php,
 * cached for a day and shown from the cache when offline, pull to refresh, a pick opens the reader.
 */
@RunWith(AppRunner.class)
public class RecommendTabTest {

    @Test
    public void recommendTabShowsThePicksAndAPickOpensTheReader() throws Exception {
        // Fetched first so the list's expected length and order are known.
        JSONArray picks = Accounts.api("recommend.php").getJSONArray("result");
        MainActivity main = start();
        main.findViewById(R.id.tab_recommend).performClick();
        ListView list = main.findViewById(R.id.lv_book);
        // The wait counts child views, so every pick must be laid out on screen for the comparison
        // to hold.
        Waits.until(() -> list.getChildCount() == picks.length());
        assertEquals(titles(picks), shown(list));

        // Index 2 is the third pick, and its bid and btit must reach the reader as bid and title.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(picks.getJSONObject(2).getString("bid"), read.getStringExtra("bid"));
        assertEquals(picks.getJSONObject(2).getString("btit"), read.getStringExtra("title"));
    }

    @Test
    public void offlineTheCachedPicksShowAndAPullFetchesTheCurrentOnes() throws Exception {
        // the picks seen logged out are cached
        JSONArray loggedOut = Accounts.api("recommend.php").getJSONArray("result");
        ListView first = start().findViewById(R.id.lv_book);
        // Waits for both the list and the cache, so the offline start below has cached picks to
        // show.
        Waits.until(() -> first.getChildCount() > 0 && CacheManager.getInstance().getBookRecommendList() != null);
        // logged in, the server leaves out the books on the reader's shelf
        UserInfo user = Accounts.login("reader", "123456");
        JSONArray mine = Accounts.api("recommend.php", "uid", user.getId(), "token", user.getToken()).getJSONArray("result");
        // The two lists must differ, or the offline and refresh checks could not tell cached picks
        // from current ones.
        assertNotEquals(titles(loggedOut), titles(mine));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be put back after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // offline: the cached picks show, and nothing is asked
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start();
        ListView list = main.findViewById(R.id.lv_book);
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout);
        // settle gives any request a second to return; the spinner must stay off and the list must
        // show the logged-out picks.
        settle();
        assertFalse(refresh.isRefreshing());
        assertEquals(titles(loggedOut), shown(list));

        // back online, a pull shows the current picks
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online and logged in, a pull must replace the list with the user's picks and then
        // stop refreshing.
        pull(refresh);
        List<String> current = titles(mine);
        Waits.until(() -> shown(list).equals(current));
        assertFalse(refresh.isRefreshing());
    }

    // ------------------------------------------------------------------ helpers


    /** Runs the main looper for a second, long enough for any request to come back. */
    private static void settle() throws InterruptedException {
        // Calls Waits.until with a condition that already holds every 20 ms, until a second of
        // wall-clock time has passed.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Waits.until(() -> true);
            Thread.sleep(20);
        }
    }

    /**
     * Reads mTvBookDescribe from each laid-out child, so only rows on screen are counted.
     */
    private static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.mTvBookDescribe));
        }
        return titles;
    }

    private static List<String> titles(JSONArray picks) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < picks.length(); i++) {
            // The list is compared by tit, while the reader intent is checked against btit.
            l.add(picks.getJSONObject(i).getString("tit"));
        }
        return l;
    }
}
