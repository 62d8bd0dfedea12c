/*
 * Checks the book detail screen against the book.php answer from the shared server. The first test
 * registers and logs in a fresh user. It builds MainActivity before the detail screen, so the
 * shelf grid is alive and can be seen refreshing after the add. The second test runs without a
 * login, so the shelf and download buttons hit the login gate. flags, count and clickItem are
 * helpers that read started Intents and adapter sizes.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookShowListActivity;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.bean.main.SearchTagBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Book detail from a tile's extras (book.php), its blocks, tags, 换一批, add to shelf (the shelf
 * tab refreshes) and the reader's three ways in; the login gate of shelf and download.
 * clickItem here is shared by CommentsTest, RewardTest and DownloadTest.
 */
@RunWith(AppRunner.class)
public class BookDetailTest {

    @Test
    public void tileOpensTheServersBookAndAddsItToTheShelfTab() throws Exception {
        // A logged-in user means the add-to-shelf tap below goes to the server instead of opening
        // the login dialog.
        Accounts.newUser("123456");
        // Built first so that its shelf grid exists before the detail screen adds the book.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> shelf = main.findViewById(R.id.bookcase_gv);
        // Accounts.api also asserts status 200, so a bad seed book fails here and not deep in the
        // screen checks.
        JSONObject book = Accounts.api("book.php", "bid", "1001").getJSONObject("result");
        JSONObject info = book.getJSONObject("book_info");

        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("bid", "1001").putExtra("img_url", info.getString("pic"))).setup().get();
        // The author text appears only once the answer is rendered, so all the reads below see
        // loaded data.
        Waits.until(() -> text(detail, R.id.tv_author).equals("青灯"));
        assertEquals(info.getString("title"), text(detail, R.id.tv_title));
        assertEquals(info.getString("daodu"), text(detail, R.id.tv_introduction));
        assertEquals("共" + info.getString("chapter_count") + "章", text(detail, R.id.tv_directory));
        assertEquals(info.getString("chapter_new_title"), text(detail, R.id.tv_new_chapter));
        // 1001 is on sale now by the server's Date: discount badge, the sale price and the struck-out list price
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_free).getVisibility());
        // The sale price comes from unit_price_pre with a per-thousand-characters suffix; the
        // struck-out price is unit_price with no suffix.
        assertEquals(info.getString("unit_price_pre") + "鬼币/千字", text(detail, R.id.tv_prize));
        assertEquals(info.getString("unit_price"), text(detail, R.id.tv_originalPrize));
        ViewGroup tags = detail.findViewById(R.id.flow_layout);
        assertEquals("悬疑", ((TextView) tags.getChildAt(0)).getText().toString());
        // One tag view per comma-separated entry of the tag field.
        assertEquals(info.getString("tag").split(",").length, tags.getChildCount());
        // At most two comments are shown, even when the server returns more.
        assertEquals(Math.min(2, book.getJSONArray("book_cmt").length()), count(detail, R.id.lv_comment));
        // Each of the three recommendation blocks shows three books.
        assertEquals(3, count(detail, R.id.grid_still));
        assertEquals(3, count(detail, R.id.authorOtherBook_lv));
        assertEquals(3, count(detail, R.id.lv_more_book));

        // 换一批 shows the next three picks
        AdapterView<?> still = detail.findViewById(R.id.grid_still);
        assertEquals(book.getJSONArray("book_still").getJSONObject(0).getString("id"), ((SearchTagBean) still.getAdapter().getItem(0)).getId());
        detail.findViewById(R.id.tv_still_change).performClick();
        // After one tap on 换一批 the first item is book_still[3], so picks turn over three at a
        // time.
        assertEquals(book.getJSONArray("book_still").getJSONObject(3).getString("id"), ((SearchTagBean) still.getAdapter().getItem(0)).getId());

        tags.getChildAt(0).performClick();
        Intent tag = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookShowListActivity.class.getName(), tag.getComponent().getClassName());
        // The tag's text travels as the kw search extra.
        assertEquals("悬疑", tag.getStringExtra("kw"));

        assertEquals("+书架", text(detail, R.id.addBookToBookCase_tv));
        detail.findViewById(R.id.addBookToBookCase_tv).performClick();
        // Both the label and the shelf tab update asynchronously, so each is polled separately.
        Waits.until(() -> text(detail, R.id.addBookToBookCase_tv).equals("已加入"));
        Waits.until(() -> shelf.getCount() == 1);
        assertEquals("青灯夜话", ((MyBookShelfBookBean) shelf.getAdapter().getItem(0)).getTitle());

        // start reading, latest chapter and table of contents: the reader with no flag, one flag, another flag
        Set<String> read = flags(detail, R.id.readBook_TV);
        Set<String> newest = flags(detail, R.id.llNewChapter);
        Set<String> toc = flags(detail, R.id.LL_bookList);
        assertTrue(read.isEmpty());
        assertEquals(1, newest.size());
        assertEquals(1, toc.size());
        // The latest chapter and the table of contents each set one flag, and the two flags
        // differ.
        assertNotEquals(newest, toc);
    }

    @Test
    public void shelfAndDownloadNeedALogin() {
        // No login here, and bid 1002 is a different seed book.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("bid", "1002")).setup().get();
        Waits.until(() -> text(detail, R.id.tv_author).equals("墨羽"));
        detail.findViewById(R.id.addBookToBookCase_tv).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals("您尚未登录,现在要去登录界面吗?", text(gate.findViewById(R.id.title_text)));
        // Confirming the dialog opens login, and the label stays at +书架 because nothing was added.
        gate.findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+书架", text(detail, R.id.addBookToBookCase_tv));

        // Download goes to login with no dialog, and the following null check shows it started
        // only that one screen.
        detail.findViewById(R.id.tvDownload).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ shared helpers

    /** The reader's intent after a click on the view: which boolean extras are true. */
    private static Set<String> flags(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
        Set<String> on = new HashSet<>();
        // getExtras() is null when the Intent has no extras, which gives the empty set expected
        // for plain reading.
        if (next.getExtras() != null) {
            for (String k : next.getExtras().keySet()) {
                // Only extras equal to Boolean.TRUE count; false values and non-boolean extras are
                // ignored.
                if (Boolean.TRUE.equals(next.getExtras().get(k))) on.add(k);
            }
        }
        return on;
    }

    static int count(Activity a, int id) {
        AdapterView<?> list = a.findViewById(id);
        // An adapter that was never set counts as an empty block.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Clicks the adapter view's item at position as a tap on its row would. */
    static void clickItem(AdapterView<?> list, int position) {
        // Unlike BookCityTest.clickItem, the looper is not idled here, so the row must already be
        // laid out. The id comes from the adapter directly.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
