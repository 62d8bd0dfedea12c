/*
 * Drives the bookshelf tab of MainActivity and its management screen, comparing what the views
 * show with what the server returns for the same user through Accounts.api. A fresh MainActivity
 * comes from start(), and page() finds a shelf page's view inside the tab fragment's child
 * fragment manager. Screens started for a result are built from the recorded intent, and their
 * result is fed back with receiveResult. Intents carrying the book list go through a Parcel first,
 * so each side works on its own copy as on a device. The logged-out shelf is checked against
 * CacheManager's collection list, which is kept in step with the server shelf.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.personal.MyBookManageActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.fragment.MyBookCaseFragment;
import com.garnolia.guijj.fragment.RecentlyBookCaseFragment;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.utils.common.AppSharePreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 书架 tab of MainActivity (BookCase2Fragment with MyBookCaseFragment and
 * RecentlyBookCaseFragment), shelf management (MyBookManageActivity) and the recent-reading list.
 */
@RunWith(AppRunner.class)
public class BookshelfTest {

    @Test
    public void shelfTabListsMyBooksAndTheRecommendedPagerAndOpensThem() throws Exception {
        // reader is an existing account; its shelf and the first recommended book are fetched from
        // the server as the expected values.
        UserInfo user = Accounts.login("reader", "123456");
        JSONArray shelf = Accounts.api("p/member_bookshelf.php", "uid", user.getId(), "token", user.getToken()).getJSONArray("result");
        JSONObject pick = Accounts.api("p/member_bookshelf_recommend.php", "source", "2", "sex_channel", "1")
                .getJSONArray("result").getJSONObject(0);
        MainActivity main = start();
        main.findViewById(R.id.tab_bookCase).performClick();
        View shelfView = shelfPage(main);
        GridView grid = shelfView.findViewById(R.id.bookcase_gv);
        // The grid fills asynchronously; once the child count equals the shelf length, titles are
        // compared position by position.
        Waits.until(() -> grid.getChildCount() == shelf.length());
        for (int i = 0; i < shelf.length(); i++) {
            assertEquals(shelf.getJSONObject(i).getString("title"), text(grid.getChildAt(i), R.id.book_name));
        }

        // the recommended-books pager: a page opens the book's detail
        ViewPager pager = shelfView.findViewById(R.id.bookcase_vp);
        Waits.until(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        assertEquals(pick.getString("title"), text(page, R.id.item_book_title));
        page.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The recommended page passes the book id as the bid extra.
        assertEquals(pick.getString("id"), detail.getStringExtra("bid"));

        // a shelf book opens the reader
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(shelf.getJSONObject(1).getString("id"), read.getStringExtra("bid"));
    }

    @Test
    public void signInBannerChecksInOnceADayAndTheWalletShowsTheReward() throws Exception {
        // A brand-new user has not checked in, so the voucher count is 0 and the banner shows zero
        // days.
        UserInfo user = newUser();
        MainActivity main = start();
        main.findViewById(R.id.tab_myBook).performClick();
        TextView vouchers = main.findViewById(R.id.tv_cashCoupon);
        Waits.until(() -> vouchers.getText().toString().equals("0"));
        main.findViewById(R.id.tab_bookCase).performClick();
        View shelfView = shelfPage(main);
        View banner = shelfView.findViewById(R.id.sign_layout);
        Waits.until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("连续签到0天，总签到0天", text(shelfView, R.id.sign_num));
        // While the banner shows, the pager indicator is hidden; the two swap after the check-in.
        assertEquals(View.GONE, shelfView.findViewById(R.id.viewpager_indicator).getVisibility());

        banner.findViewById(R.id.go_to_sign).performClick();
        Waits.until(() -> banner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, shelfView.findViewById(R.id.viewpager_indicator).getVisibility());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // the wallet (我的 tab) shows the sign-in voucher
        Waits.until(() -> vouchers.getText().toString().equals("10"));
        // The server's check-in endpoint now answers isin 1 for this user.
        assertEquals(1, Accounts.api("p/member_checkin.php", "uid", user.getId(), "token", user.getToken()).getJSONObject("result").getInt("isin"));

        // signed in today: the next start shows no banner
        MyApplication.getInstance().setSignEntity(null);
        MainActivity again = start();
        Waits.until(() -> MyApplication.getInstance().getSignEntity() != null);
        assertEquals(View.GONE, shelfPage(again).findViewById(R.id.sign_layout).getVisibility());
    }

    @Test
    public void loggedOutTheShelfShowsTheCachedBooks() throws Exception {
        // The shelf is seeded with books 1002 and 2001, so the logged-in grid shows two.
        UserInfo user = newUser("1002", "2001");
        List<String> mine = shelfTitles(user);
        MainActivity main = start();
        GridView grid = shelfPage(main).findViewById(R.id.bookcase_gv);
        // Waits for the cache as well, since the logged-out start below shows the cached list.
        Waits.until(() -> grid.getChildCount() == 2 && CacheManager.getInstance().getCollectionList() != null);

        // logged out (and the server's shelf has changed meanwhile): the shelf is the cached one
        new AppSharePreference(main).putLoginState(false).apply();
        MyApplication.getInstance().setBaseParams("", "", false);
        // Book 1004 gives the server shelf three books, so a shelf read from the server would show
        // three and the cached one two.
        Accounts.api("p/member_bookshelf_add.php", "uid", user.getId(), "token", user.getToken(), "bid", "1004");
        MainActivity loggedOut = start();
        GridView cached = shelfPage(loggedOut).findViewById(R.id.bookcase_gv);
        Waits.until(() -> cached.getChildCount() > 0);
        // The adapter holds two books, not only the drawn children.
        assertEquals(2, cached.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            titles.add(text(cached.getChildAt(i), R.id.book_name));
        }
        assertEquals(mine, titles);

        MyBookShelfBookBean added = new MyBookShelfBookBean();
        added.setId("1004");
        added.setTitle("added");
        // addCollectionBook reports success and appends, so the cached list grows to three with
        // the new book last.
        assertTrue(CacheManager.getInstance().addCollectionBook(loggedOut, added));
        List<MyBookShelfBookBean> kept = CacheManager.getInstance().getCollectionList();
        assertEquals(3, kept.size());
        assertEquals("added", kept.get(2).getTitle());
    }

    @Test
    public void longPressManagesTheShelfAndTheShelfShowsWhatIsLeft() throws Exception {
        UserInfo user = newUser("1001", "1002", "1003");
        MainActivity main = start();
        main.findViewById(R.id.tab_bookCase).performClick();
        GridView grid = shelfPage(main).findViewById(R.id.bookcase_gv);
        Waits.until(() -> grid.getChildCount() == 3);
        // The second book's title is kept to check that exactly this book is the one removed.
        String gone = text(grid.getChildAt(1), R.id.book_name);

        // A long press on a book opens the management screen for a result with request code 20005.
        grid.getChildAt(0).performLongClick();
        ShadowActivity.IntentForResult manageIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20005, manageIntent.requestCode);
        assertEquals(MyBookManageActivity.class.getName(), manageIntent.intent.getComponent().getClassName());
        // The intent goes through a Parcel as between activities, so the management screen edits
        // its own copy of the list.
        MyBookManageActivity manage = Robolectric.buildActivity(MyBookManageActivity.class, parcelled(manageIntent.intent)).setup().get();
        GridView manageGrid = manage.findViewById(R.id.myBook_grid);
        Waits.until(() -> manageGrid.getChildCount() == 3);

        // Tapping a cover toggles that book's selection; the delete label counts the selected
        // books.
        manageGrid.getChildAt(1).findViewById(R.id.bookPic_iv).performClick();
        assertEquals("删除(1)", text(manage, R.id.deleteCount_tv));
        manage.findViewById(R.id.deleteCount_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("您确定要删除所选的 1 本书籍吗？", ((TextView) confirm.findViewById(R.id.title_text)).getText().toString());
        // Confirming deletes on the server; afterwards the manage grid, the server shelf and the
        // cache all hold the same two books.
        confirm.findViewById(R.id.confirm).performClick();
        Waits.until(() -> manageGrid.getAdapter().getCount() == 2);
        assertEquals(2, shelfTitles(user).size());
        assertFalse(shelfTitles(user).contains(gone));
        List<String> cached = new ArrayList<>(); // what the logged-out shelf shows
        for (MyBookShelfBookBean book : CacheManager.getInstance().getCollectionList()) cached.add(book.getTitle());
        assertEquals(shelfTitles(user), cached);

        // Back returns RESULT_OK with the changed list, which the shelf reads from the returned
        // intent once receiveResult passes it on.
        manage.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        shadowOf(main).receiveResult(manageIntent.intent, Activity.RESULT_OK, parcelled(shadowOf(manage).getResultIntent()));
        Waits.until(() -> grid.getChildCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.add(text(grid.getChildAt(i), R.id.book_name));
        }
        assertEquals(shelfTitles(user), shown);
    }

    @Test
    public void deletingNeedsASelectionAndAConfirmation() throws Exception {
        UserInfo user = newUser("1001", "1002", "1003");
        JSONArray shelf = Accounts.api("p/member_bookshelf.php", "uid", user.getId(), "token", user.getToken()).getJSONArray("result");
        // The management screen is built directly from the server's list under list_bookshelf, the
        // same key it returns the list under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBookManageActivity.class)
                .putExtra("list_bookshelf", (Serializable) MyBookShelfBookBean.getList(shelf));
        MyBookManageActivity manage = Robolectric.buildActivity(MyBookManageActivity.class, intent).setup().get();
        GridView grid = manage.findViewById(R.id.myBook_grid);
        Waits.until(() -> grid.getChildCount() == 3);
        TextView delete = manage.findViewById(R.id.deleteCount_tv);
        TextView all = manage.findViewById(R.id.navigation_checkAll);

        // nothing selected: no confirmation, nothing deleted
        delete.performClick();
        // With no selection, either no dialog was ever made or the latest one, possibly left by an
        // earlier test, is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Check-all toggles: the first tap selects all three, the second clears them.
        all.performClick();
        assertEquals("删除(3)", delete.getText().toString());
        all.performClick();
        assertEquals("删除(0)", delete.getText().toString());
        // all, then one taken out again: two chosen, the shelf list keeps all three
        all.performClick();
        // After check-all, tapping one cover deselects it, leaving two; the adapter still holds
        // three because nothing is removed before confirmation.
        grid.getChildAt(0).findViewById(R.id.bookPic_iv).performClick();
        assertEquals("删除(2)", delete.getText().toString());
        assertEquals(3, grid.getAdapter().getCount());

        // cancelling the confirmation deletes nothing
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Cancel only closes the dialog: the server still lists three books and the returned list
        // keeps all three.
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(3, shelfTitles(user).size());
        manage.onBackPressed();
        List<?> back = (List<?>) shadowOf(manage).getResultIntent().getSerializableExtra("list_bookshelf");
        assertEquals(3, back.size());
    }

    @Test
    public void recentTabListsTheBookJustReadAndResumesIt() throws Exception {
        // The controller is kept so the lifecycle can be stepped by hand while the reader opens
        // and closes.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView recommended = main.findViewById(R.id.lv_book);
        Waits.until(() -> recommended.getChildCount() > 0);
        // The first row of lv_book starts the reader with that book's bid and title, which the
        // recent list must show later.
        recommended.performItemClick(recommended.getChildAt(0), 0, 0);
        Intent read = shadowOf(main).getNextStartedActivity();
        String bid = read.getStringExtra("bid");
        String title = read.getStringExtra("title");

        // the user reads, then comes back to the app's main screen
        mainController.pause();
        ActivityController<ReadActivity> readerController = Robolectric.buildActivity(ReadActivity.class, read).setup();
        mainController.stop();
        ReadActivity reader = readerController.get();
        // Waiting for chapter text means a chapter was loaded; its title is what the recent row
        // should end with.
        Waits.until(() -> text(reader, R.id.read_content).length() > 0);
        String chapter = text(reader, R.id.read_chapter_title);
        reader.finish();
        readerController.pause();
        mainController.restart().resume();
        readerController.stop().destroy();

        main.findViewById(R.id.tab_bookCase).performClick();
        // The tab strip's first child holds the tab views; the second tab, 最近, shows
        // RecentlyBookCaseFragment.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        assertEquals("最近", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ListView recent = page(main, RecentlyBookCaseFragment.class).findViewById(R.id.recently_lv);
        Waits.until(() -> recent.getChildCount() == 1);
        View row = recent.getChildAt(0);
        assertEquals(title, text(row, R.id.book_title));
        assertTrue(text(row, R.id.bottom_tv).endsWith(chapter));

        row.performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(bid, again.getStringExtra("bid"));
    }

    // ------------------------------------------------------------------ helpers

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View shelfPage(MainActivity main) {
        return page(main, MyBookCaseFragment.class);
    }

    /** The view of the bookshelf tab's page of this class (its pager puts them in the tab's child manager). */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        Waits.until(() -> true);
        // Looks through every top-level fragment's child manager and returns the first fragment of
        // the class that has a view; finding none fails the test.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return f.getView();
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The intent as the other side gets it: through a Parcel, so its extras are copies (as between activities). */
    private static Intent parcelled(Intent intent) {
        // Writing the intent and reading it back from position 0 yields a new Intent with copied
        // extras; recycle returns the Parcel to its pool.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A new user with these books on the shelf, logged in. */
    private static UserInfo newUser(String... bids) {
        // Every such user has password 123456; each bid is added to the shelf through the API, in
        // the order given.
        UserInfo user = Accounts.newUser("123456");
        for (String bid : bids) {
            Accounts.api("p/member_bookshelf_add.php", "uid", user.getId(), "token", user.getToken(), "bid", bid);
        }
        return user;
    }

    /** The titles on the user's shelf as the server lists them. */
    private static List<String> shelfTitles(UserInfo user) throws Exception {
        JSONArray shelf = Accounts.api("p/member_bookshelf.php", "uid", user.getId(), "token", user.getToken()).getJSONArray("result");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shelf.length(); i++) {
            titles.add(shelf.getJSONObject(i).getString("title"));
        }
        return titles;
    }
}
