/*
 * Robolectric tests follow a book's comments from the detail screen and compare each screen's rows
 * with the server's comment.php, comment_reward.php and comment_reply.php answers. They also check
 * that likes, new comments and replies are stored on the server. Screens are chained with open,
 * and the compose screen is opened for a result that the test passes back to the comment area by
 * hand. The helpers unwrap a list's adapter from its header/footer wrapper, find a comment by its
 * text, and scroll a list position into view to read its row.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.bookcity.BookCommentAreaActivity;
import com.garnolia.guijj.activity.bookcity.BookCommentHotActivity;
import com.garnolia.guijj.activity.bookcity.BookCommentRewardActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.ComposeCommentActivity;
import com.garnolia.guijj.activity.personal.PersonalMyCommentDetailActivity;
import com.garnolia.guijj.bean.BookCommentBean;
import com.garnolia.guijj.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.garnolia.guijj.Accounts.api;
import static com.garnolia.guijj.BookDetailTest.clickItem;
import static com.garnolia.guijj.Views.open;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From book detail to the comment area (comment.php), its hot and reward lists, composing a
 * comment with an emoticon, likes from the comment and reply lists, and a comment's replies with their floors and a
 * reply to a reply's author;
 * the rules of composing: login gate and at least five characters.
 */
@RunWith(AppRunner.class)
public class CommentsTest {

    @Test
    public void commentAreaComposeLikeAndReplyToAReplysAuthor() throws Exception {
        // A new signed-in user is needed for likes and posts; the test expects its contact to show
        // as the comment's author name.
        UserInfo me = Accounts.newUser("123456");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("bid", "1001").putExtra("title", "青灯夜话")).setup().get();
        // The author field fills in asynchronously, and the comment area later shows it as 作者：青灯,
        // so it must be loaded before the click.
        Waits.until(() -> text(detail, R.id.tv_author).equals("青灯"));
        detail.findViewById(R.id.llCommentArea).performClick();
        BookCommentAreaActivity area = open(detail, BookCommentAreaActivity.class);
        JSONObject stats = api("comment.php", "bid", "1001").getJSONObject("result");
        ListView comments = area.findViewById(R.id.book_list);
        int all = stats.getJSONArray("comment_list").length();
        // The adapter count, not the row count, must equal comment_list's length.
        Waits.until(() -> items(comments).getCount() == all);
        assertEquals("全部书评(" + stats.getString("comment_num") + ")", text(area, R.id.tv_bookCommentNum));
        assertEquals("热评区(" + stats.getString("comment_hot_num") + ")", text(area, R.id.tv_hotCommentNum));
        assertEquals("作者：青灯", text(area, R.id.tv_bookAuthor));

        area.findViewById(R.id.hotCommentLl).performClick();
        BookCommentHotActivity hot = open(area, BookCommentHotActivity.class);
        int hotCount = stats.getInt("comment_hot_num");
        Waits.until(() -> items(hot.findViewById(R.id.book_list)).getCount() == hotCount);
        area.findViewById(R.id.rewordLl).performClick();
        BookCommentRewardActivity reward = open(area, BookCommentRewardActivity.class);
        JSONObject rewards = api("comment_reward.php", "bid", "1001").getJSONObject("result");
        // The reward list holds the entries of both arrays: e.g. 3 in comment_reward_max and 10 in
        // comment_list give 13 rows.
        int rewardRows = rewards.getJSONArray("comment_reward_max").length() + rewards.getJSONArray("comment_list").length();
        Waits.until(() -> items(reward.findViewById(R.id.book_list)).getCount() == rewardRows);

        // compose: text plus an emoticon from the pad, sent as a new comment; the area reloads and shows it
        area.findViewById(R.id.iv_sendComment).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(area).getNextStartedActivityForResult();
        // The area starts compose for a result with this request code, and that result is
        // delivered further down with receiveResult.
        assertEquals(20012, forResult.requestCode);
        ComposeCommentActivity compose = Robolectric.buildActivity(ComposeCommentActivity.class, forResult.intent).setup().get();
        EditText content = compose.findViewById(R.id.compose_content);
        content.setText("读到第三更不敢关灯");
        compose.findViewById(R.id.add_emotion).performClick();
        // Idling lets the emoticon pad appear before its first item is clicked.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        clickItem(compose.findViewById(R.id.emotion_keypad_grid_view), 0);
        String sent = content.getText().toString();
        // The chosen emoticon is inserted into the text, so the text sent is longer than what was
        // typed.
        assertTrue(sent.length() > "读到第三更不敢关灯".length());
        compose.findViewById(R.id.navigation_checkAll).performClick();
        Waits.until(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        // Robolectric does not deliver a finished activity's result by itself, so it is handed to
        // the area here, and the area then reloads its comments.
        shadowOf(area).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        Waits.until(() -> positionOf(comments, sent) >= 0);
        BookCommentBean mine = (BookCommentBean) items(comments).getItem(positionOf(comments, sent));
        // The new comment is found by its full text, emoticon included, and must carry the user's
        // contact as its name.
        assertEquals(me.getContact(), mine.getName());

        // like the top comment from the list
        BookCommentBean top = (BookCommentBean) items(comments).getItem(0);
        int lauds = top.getLaud();
        View nice = row(comments, 1).findViewById(R.id.item_nice);
        nice.performClick();
        Waits.until(() -> text(row(comments, 1).findViewById(R.id.item_nice)).equals(String.valueOf(lauds + 1)));
        // The server's member_comment_info must show the same rise of one, so the like is stored
        // and not only drawn.
        assertEquals(lauds + 1, api("p/member_comment_info.php", "cmid", top.getId(), "uid", me.getId(), "token", me.getToken())
                .getJSONObject("result").getInt("laud"));

        // open it: replies with floor names; like a reply; reply to the second reply's author
        clickItem(comments, 1);
        PersonalMyCommentDetailActivity thread = open(area, PersonalMyCommentDetailActivity.class);
        ListView replies = thread.findViewById(R.id.status_detail_list);
        JSONArray before = api("comment_reply.php", "cmid", top.getId()).getJSONArray("result");
        // The reply list opens with exactly the replies the server holds for this comment id.
        Waits.until(() -> items(replies).getCount() == before.length());
        // Reply rows start at position 1, and the first two floors are named 沙发 and 板凳 instead of
        // numbers.
        assertEquals("沙发", text(row(replies, 1).findViewById(R.id.tv_floor)));
        assertEquals("板凳", text(row(replies, 2).findViewById(R.id.tv_floor)));
        assertEquals(before.getJSONObject(1).getString("rname"), text(row(replies, 2).findViewById(R.id.group_creator)));
        View replyNice = row(replies, 1).findViewById(R.id.item_nice);
        int replyLauds = Integer.parseInt(text(replyNice));
        replyNice.performClick();
        Waits.until(() -> text(row(replies, 1).findViewById(R.id.item_nice)).equals(String.valueOf(replyLauds + 1)));
        // Row 1 is reply 0 in the server's array, whose laud must have gone up by one.
        assertEquals(replyLauds + 1, api("comment_reply.php", "cmid", top.getId()).getJSONArray("result").getJSONObject(0).getInt("laud"));
        // Tapping row 2 makes reply 1's author the target, which shows in the input's hint.
        clickItem(replies, 2);
        String target = before.getJSONObject(1).getString("rname");
        assertEquals("回复：" + target, ((EditText) thread.findViewById(R.id.comment_edit_text)).getHint().toString());
        ((EditText) thread.findViewById(R.id.comment_edit_text)).setText("我也是半夜看的");
        thread.findViewById(R.id.send_comment_button).performClick();
        Waits.until(() -> items(replies).getCount() == before.length() + 1);
        // The new reply comes last: with 3 replies before, it is row 4 and its floor reads 4楼.
        View added = row(replies, before.length() + 1);
        assertEquals((before.length() + 1) + "楼", text(added.findViewById(R.id.tv_floor)));
        assertEquals("我也是半夜看的", text(added.findViewById(R.id.group_content)));
        assertEquals(target, text(added.findViewById(R.id.item_original)));
        JSONObject stored = api("comment_reply.php", "cmid", top.getId()).getJSONArray("result").getJSONObject(before.length());
        assertEquals(me.getId(), stored.getString("ruid"));
        // The stored reply, at index before.length(), names the user as ruid and the targeted
        // reply's ruid as buid.
        assertEquals(before.getJSONObject(1).getString("ruid"), stored.getString("buid"));
    }

    @Test
    public void composingNeedsALoginAndFiveCharacters() throws Exception {
        // The comment count before sending, used to check that exactly one comment is added.
        int count = api("comment.php", "bid", "1003").getJSONObject("result").getInt("comment_num");
        ComposeCommentActivity compose = Robolectric.buildActivity(ComposeCommentActivity.class,
                new Intent().putExtra("bid", "1003")).setup().get();
        EditText content = compose.findViewById(R.id.compose_content);
        content.setText("末班车好吓人");
        compose.findViewById(R.id.navigation_checkAll).performClick();
        // Without a signed-in user, sending shows a login dialog whose confirm button starts
        // LoginActivity.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        gate.findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());

        Accounts.newUser("123456");
        // Both inputs are refused with the same toast: the first has four characters, and the
        // second has six only by counting spaces, so padding does not reach five.
        for (String shortOne : new String[]{"四个字啊", "  ab  "}) {
            content.setText(shortOne);
            compose.findViewById(R.id.navigation_checkAll).performClick();
            assertEquals("评论最少要五个字哦", ShadowToast.getTextOfLatestToast());
        }
        // the back key asks before the typed text is dropped, and 取消 keeps it
        compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With text typed, the back key shows a confirm dialog, and its negative button leaves the
        // screen open.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(compose.isFinishing());
        // Exactly five characters pass: the screen closes, and the server's count rises by one
        // with this text first in comment_list.
        content.setText("五个字好了");
        compose.findViewById(R.id.navigation_checkAll).performClick();
        Waits.until(compose::isFinishing);
        JSONObject after = api("comment.php", "bid", "1003").getJSONObject("result");
        assertEquals(count + 1, after.getInt("comment_num"));
        assertEquals("五个字好了", after.getJSONArray("comment_list").getJSONObject(0).getString("cont"));
    }

    // ------------------------------------------------------------------ helpers

    /** A list's own adapter (inside its header/footer wrapper). */
    static Adapter items(ListView list) {
        // With headers or footers present, the ListView's adapter is a HeaderViewListAdapter,
        // whose wrapped adapter holds only the data items.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Scans the data items for matching content and returns that position, or -1 while the comment
     * is not in the list yet; every item must be a BookCommentBean.
     */
    private static int positionOf(ListView list, String cont) {
        Adapter a = items(list);
        for (int i = 0; i < a.getCount(); i++) {
            if (cont.equals(((BookCommentBean) a.getItem(i)).getCont())) return i;
        }
        return -1;
    }

    /** The row shown at the list position (header included), scrolled into view. */
    static View row(ListView list, int position) {
        // The short idle lets the list lay out after the jump; the child index is the position
        // minus the first visible position, and a position still out of view gives null.
        list.setSelection(position);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
