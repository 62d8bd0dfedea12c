/*
 * Logs in as the reader account, opens book 1006's reward screen, and compares the balances on
 * each tab's label with what the wallet reports before and after each spend. Each tab is found by
 * its type argument, and each spend is awaited on the label until the new balance appears there.
 */
package com.garnolia.guijj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.ExceptionalAndRecommendActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.fragment.ExceptionalFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garnolia.guijj.Accounts.wallet;
import static com.garnolia.guijj.BookDetailTest.clickItem;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From book detail to the reward / recommend-vote screen; a reward (p/member_reward.php) and
 * votes (p/member_votes.php) are taken from the balances shown; the local balance check sends a short balance
 * to the wallet.
 */
@RunWith(AppRunner.class)
public class RewardTest {

    @Test
    public void detailRewardAndVotesSpendWhatTheScreenShows() throws Exception {
        UserInfo me = Accounts.login("reader", "123456");
        // Balances are read from the server first so each expected label is exact. For example, 50
        // coins and 3 votes must show 我的书币：50 and 我的推荐票：3.
        JSONObject before = wallet(me);
        int coins = before.getInt("bi"), votes = before.getInt("votes");
        ExceptionalAndRecommendActivity screen = open().get();
        View reward = tab(screen, 0), vote = tab(screen, 1);
        assertEquals("我的书币：" + coins, text(reward.findViewById(R.id.tv_MyExceptionalOrRecommend)));
        assertEquals("我的推荐票：" + votes, text(vote.findViewById(R.id.tv_MyExceptionalOrRecommend)));

        clickItem(reward.findViewById(R.id.payGrid), 0); // 6鬼币
        // The label changes once the answer arrives, and the server check that follows confirms
        // that exactly 6 coins left the wallet.
        Waits.until(() -> text(reward.findViewById(R.id.tv_MyExceptionalOrRecommend)).equals("我的书币：" + (coins - 6)));
        assertEquals(coins - 6, wallet(me).getInt("bi"));

        // The second radio button turns the pager to the vote tab before the vote is cast.
        screen.findViewById(R.id.paranormalPhenomena_rb).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.content_container)).getCurrentItem());
        clickItem(vote.findViewById(R.id.payGrid), 0); // 1张票
        Waits.until(() -> text(vote.findViewById(R.id.tv_MyExceptionalOrRecommend)).equals("我的推荐票：" + (votes - 1)));
        assertEquals(votes - 1, wallet(me).getInt("votes"));
    }

    @Test
    public void aShortBalanceGoesToTheWalletAndSpendsNothing() throws Exception {
        UserInfo me = Accounts.login("reader", "123456");
        JSONObject before = wallet(me);
        // The balances must be below the 666-coin item and the 9-vote item, or the short-balance
        // path is not reached.
        assertTrue(before.getInt("bi") < 666 && before.getInt("votes") < 9);
        ExceptionalAndRecommendActivity screen = open().get();
        clickItem(tab(screen, 0).findViewById(R.id.payGrid), 3); // 666鬼币
        // A short coin balance raises a dialog offering a top-up, and confirming it starts
        // GhostPayActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的书币余额不足，去充值？", text(dialog.findViewById(R.id.title_text)));
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(GhostPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Item 8 is the 9-vote choice, and a short vote balance gives a toast instead of a dialog.
        clickItem(tab(screen, 1).findViewById(R.id.payGrid), 8); // 9张票
        assertEquals("您的推荐票数目不足", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500); // a request sent by mistake would have reached the server by now
        // Comparing the whole wallet JSON shows that neither coins nor votes changed.
        assertEquals(before.toString(), wallet(me).toString());
    }

    @Test
    public void aRewardAndAVoteAnsweredAfterLeavingStillShowTheNewBalances() throws Exception {
        UserInfo me = Accounts.login("reader", "123456");
        JSONObject before = wallet(me);
        int coins = before.getInt("bi"), votes = before.getInt("votes");
        ActivityController<ExceptionalAndRecommendActivity> screen = open();
        View reward = tab(screen.get(), 0), vote = tab(screen.get(), 1);
        clickItem(reward.findViewById(R.id.payGrid), 0);
        clickItem(vote.findViewById(R.id.payGrid), 0);
        // The screen is destroyed right after both taps, before the answers arrive. The tab views
        // are still held here, and their labels must still change.
        screen.pause().stop().destroy();
        Waits.until(() -> text(reward.findViewById(R.id.tv_MyExceptionalOrRecommend)).equals("我的书币：" + (coins - 6))
                && text(vote.findViewById(R.id.tv_MyExceptionalOrRecommend)).equals("我的推荐票：" + (votes - 1)));
    }

    /** Book detail of 1006, then its reward button. */
    private static ActivityController<ExceptionalAndRecommendActivity> open() {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("bid", "1006").putExtra("title", "异界守夜人")).setup().get();
        // The author's name marks the detail page as loaded before the reward button is used.
        Waits.until(() -> text(detail, R.id.tv_author).equals("墨羽"));
        detail.findViewById(R.id.llReward).performClick();
        return Views.start(detail, ExceptionalAndRecommendActivity.class);
    }

    /** The view of the reward (0) or vote (1) tab. */
    private static View tab(ExceptionalAndRecommendActivity screen, int type) {
        // Tabs are told apart by their type argument, not by their position in the fragment list.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExceptionalFragment && f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no tab " + type);
    }
}
