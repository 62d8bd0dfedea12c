/*
 * Drives the batch download screen for book 2005, comparing its groups, selected count, total
 * price and balance with the chapter list and wallet the server returns through Accounts. The
 * first test follows a paid download to the DownloadBookService it starts, runs that service by
 * hand, and compares the stored chapter file with the server's text passed through the app's own
 * decode and format steps. The second uses a new user to check totals and the path taken when the
 * balance is too short.
 */
package com.garnolia.guijj;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookDownloadActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.service.DownloadBookService;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static com.garnolia.guijj.Accounts.api;
import static com.garnolia.guijj.Accounts.wallet;
import static com.garnolia.guijj.BookDetailTest.clickItem;
import static com.garnolia.guijj.Views.open;
import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Batch download from book detail: chapters in groups of 20 with price and paid flag, the total
 * against coins and vouchers, p/member_download_pay.php, DownloadBookService storing the decoded chapters; a
 * short balance opens the wallet with the book.
 */
@RunWith(AppRunner.class)
public class DownloadTest {

    @Test
    public void detailDownloadPaysAGroupAndStoresTheServersText() throws Exception {
        UserInfo me = Accounts.login("reader", "123456");
        JSONObject before = wallet(me);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("bid", "2005").putExtra("title", "豪门契约")).setup().get();
        // The author label filling in shows the detail data has arrived before the download button
        // is used.
        Waits.until(() -> text(detail, R.id.tv_author).equals("顾念"));
        detail.findViewById(R.id.tvDownload).performClick();
        BookDownloadActivity screen = open(detail, BookDownloadActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandlist_chapterList);
        Waits.until(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Chapters are grouped by 20, so the second group runs from chapter 21 to the last one.
        assertEquals("第1章--第20章", text(group(list, 0).findViewById(R.id.id_group_text)));

        JSONArray chapters = chapters(me);
        assertEquals("第21章--第" + chapters.length() + "章", text(group(list, 1).findViewById(R.id.id_group_text)));
        int total = 0;
        // The second group's price is the sum of bi over every chapter from index 20 on; it must
        // be above zero so the payment shows in the wallet.
        for (int i = 20; i < chapters.length(); i++) total += chapters.getJSONObject(i).getInt("bi");
        assertTrue(total > 0);
        // Ticking a group's checkbox selects all of its chapters.
        group(list, 1).findViewById(R.id.id_group_checkbox).performClick();
        assertEquals("已选择" + (chapters.length() - 20) + "章", text(screen, R.id.tv_selectorChapterList));
        assertEquals("总价：" + total + "书币", text(screen, R.id.tv_selectorChapterPrime));
        assertEquals("下载", text(screen, R.id.bt_download));

        screen.findViewById(R.id.bt_download).performClick();
        // The download service is only recorded, not run, so the test takes the intent and builds
        // the service itself.
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadBookService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) delivers the recorded intent with flags 0 and start id 1.
        Robolectric.buildService(DownloadBookService.class, service).create().startCommand(0, 1);
        Waits.until(() -> text(screen, R.id.bt_download).equals("下载完成"));
        // Idles a further second so any late progress update would have overwritten the completed
        // label.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no progress comes after the completion
        assertEquals("下载完成", text(screen, R.id.bt_download));

        JSONObject after = wallet(me);
        // Coins and vouchers together drop by exactly the total, however the payment is split
        // between them.
        assertEquals(before.getInt("bi") + before.getInt("vouchers") - total, after.getInt("bi") + after.getInt("vouchers"));
        assertEquals("余额：" + after.getInt("bi") + "书币 " + after.getInt("vouchers") + "书券", text(screen, R.id.tv_biAndVouchers));
        JSONObject last = chapters.getJSONObject(chapters.length() - 1);
        String served = api("chapter.php", "bid", "2005", "cid", last.getString("id"), "uid", me.getId(), "token", me.getToken())
                .getJSONObject("result").getString("txt");
        String stored = new String(Files.readAllBytes(CacheManager.getInstance()
                .getChapterFile("2005", last.getInt("seq")).toPath()), StandardCharsets.UTF_8);
        // The stored file must equal the server's chapter text after the app's decode_chapter and
        // formatContent; the name 叶知秋 shows it holds the chapter's readable text.
        assertEquals(StringUtils.formatContent(PublicUtils.decode_chapter(served, "")), stored);
        assertTrue(stored.contains("叶知秋"));

        // a link the server does not know, then a file that cannot be opened: each shows the failure
        Robolectric.buildService(DownloadBookService.class, new Intent(service)
                .putExtra("downloadLinkUrl", service.getStringExtra("downloadLinkUrl") + "x")).create().startCommand(0, 1);
        Waits.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        File bundle = new File(Environment.getExternalStorageDirectory(), "BookDownload/2005list.json");
        // Replacing the downloaded list file with a directory of the same name makes it impossible
        // to open, so the next run fails on reading it.
        assertTrue(bundle.delete() && bundle.mkdir());
        Robolectric.buildService(DownloadBookService.class, service).create().startCommand(0, 1);
        Waits.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTotalIsCheckedAgainstCoinsAndVouchers() throws Exception {
        // A new user has no coins, so any paid chapter exceeds the balance.
        UserInfo poor = Accounts.newUser("123456");
        BookDownloadActivity screen = Robolectric.buildActivity(BookDownloadActivity.class,
                new Intent().putExtra("bid", "2005").putExtra("title", "豪门契约")).setup().get();
        ExpandableListView list = screen.findViewById(R.id.expandlist_chapterList);
        Waits.until(() -> list.getExpandableListAdapter() != null);
        JSONArray chapters = chapters(poor);
        // One pass over the chapters: firstPaid is the index of the first priced chapter, all sums
        // every price, firstGroup sums indexes 0 to 19; e.g. prices 0, 0, 5 give firstPaid 2, all
        // 5, firstGroup 5.
        int free = chapters.getJSONObject(0).getInt("bi"), firstPaid = -1, all = 0, firstGroup = 0;
        for (int i = 0; i < chapters.length(); i++) {
            int bi = chapters.getJSONObject(i).getInt("bi");
            if (bi > 0 && firstPaid < 0) firstPaid = i;
            all += bi;
            if (i < 20) firstGroup += bi;
        }
        assertEquals(0, free);

        // Expanding group 0 puts its chapter rows right after the group row in the flat list.
        group(list, 0).findViewById(R.id.id_group_text).performClick(); // expand
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Flat position 1 is chapter 1 under the expanded group; 1 + firstPaid is the first paid
        // chapter, which must fall within the first 20.
        clickItem(list, 1); // chapter 1, free
        assertEquals("免费下载", text(screen, R.id.bt_download));
        clickItem(list, 1 + firstPaid);
        assertEquals("总价：" + chapters.getJSONObject(firstPaid).getInt("bi") + "书币", text(screen, R.id.tv_selectorChapterPrime));
        assertEquals("余额不足，充值并购买", text(screen, R.id.bt_download));
        // With too little balance the button opens GhostPayActivity with the book id instead of
        // downloading.
        screen.findViewById(R.id.bt_download).performClick();
        Intent wallet = shadowOf(screen).getNextStartedActivity();
        assertEquals(GhostPayActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("2005", wallet.getStringExtra("bid"));

        screen.findViewById(R.id.navigation_checkAll).performClick();
        assertEquals("已选择" + chapters.length() + "章", text(screen, R.id.tv_selectorChapterList));
        assertEquals("总价：" + all + "书币", text(screen, R.id.tv_selectorChapterPrime));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Unticking group 1 after check-all leaves only the first 20 chapters selected.
        group(list, 1).findViewById(R.id.id_group_checkbox).performClick(); // drop the second group
        assertEquals("总价：" + firstGroup + "书币", text(screen, R.id.tv_selectorChapterPrime));
        // The server still marks the paid chapter unpaid (pay 0), so the top-up path bought
        // nothing.
        assertEquals(0, chapters(poor).getJSONObject(firstPaid).getInt("pay"));
    }

    /** The book's chapters as the download list gives them to the user: {id, seq, title, bi, pay}. */
    private static JSONArray chapters(UserInfo user) throws Exception {
        return api("p/member_download_list.php", "bid", "2005", "uid", user.getId(), "token", user.getToken())
                .getJSONObject("result").getJSONArray("chapter_list");
    }

    /** The row of the group, laid out. */
    private static View group(ExpandableListView list, int group) {
        // Lays the list out, scrolls its flat row into view, lays out again, then turns the flat
        // position into a child index by subtracting the first visible position; a group scrolled
        // off screen would have no child view.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.setSelection(flat);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }
}
