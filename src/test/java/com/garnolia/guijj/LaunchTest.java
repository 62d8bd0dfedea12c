/*
 * Checks the launch path and what MainActivity does on start: the splash timer and skip button,
 * the four bottom tabs, the update dialog, and the download service it starts. It also covers the
 * bookcase shelf message and the notice badge. Delayed runnables are controlled by advancing the
 * main looper by hand through ShadowLooper, and started activities, services and notifications are
 * read back from Robolectric shadows. One test serves a chunked download from a local HttpServer.
 * The notices test first creates an unread reply on the server through Accounts.api.
 */
package com.garnolia.guijj;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.search.SplashActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.service.MyIntentService;
import com.garnolia.guijj.view.BookCaseMassageDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch to MainActivity's tabs, the update check and download, notices. */
@RunWith(AppRunner.class)
public class LaunchTest {

    /**
     * This is the Robolectric application, whose shadow records started services and activities
     * and which supplies the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the same action and category that a home-screen launch sends to SplashActivity.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void splashOpensMainAfterTwoSecondsAndTabsSwitchPageAndTitle() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Idling 1900 ms and then another 100 ms pins the delay: nothing starts before 2 s, and
        // MainActivity starts at 2 s.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.content_container);
        TextView title = main.findViewById(R.id.navigation_title);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", title.getText().toString());
        int[] tabs = {R.id.tab_bookCase, R.id.tab_bookCity, R.id.tab_myBook, R.id.tab_recommend};
        // pages[i] is the pager page that tabs[i] selects: bookcase 1, book city 2, mine 3,
        // recommend 0. The recommend tab, page 0, comes last, so the loop ends on the starting
        // title.
        int[] pages = {1, 2, 3, 0};
        String[] titles = {"书架", "书城", "我的", "推荐"};
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = main.findViewById(tabs[i]);
            assertEquals(titles[i], tab.getText().toString());
            tab.performClick();
            // Each tab is checked after the looper idles, so any posted page or title updates have
            // run.
            ShadowLooper.idleMainLooper();
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
            assertTrue(tab.isChecked());
        }
    }

    @Test
    public void skipTapOpensMainOnceAndTheTimerOpensNoSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        splash.findViewById(R.id.tvSkip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Three seconds is past the 2 s timer, and after the skip the timer must not start
        // MainActivity a second time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDialogShowsVersionAndChangesAndConfirmDownloadsTheApkButRefusesItUnsigned() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The update check answers asynchronously, so the dialog is found by polling the shown
        // dialogs.
        Waits.until(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("更新：1.1.0", ((TextView) update.findViewById(R.id.tv_update_version)).getText().toString());
        ListAdapter changes = ((ListView) update.findViewById(R.id.lv_update_message)).getAdapter();
        assertEquals(3, changes.getCount());
        assertEquals("新增阅读器翻页动画", changes.getItem(0));
        assertEquals("建议在WiFi环境下更新", changes.getItem(2));

        update.findViewById(R.id.confirm).performClick();
        assertFalse(update.isShowing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), start.getComponent().getClassName());
        // The service receives the download URL in upDateUrl, ending in the apk path for version
        // 1.1.0.
        assertTrue(start.getStringExtra("upDateUrl").endsWith("apk/guijj-1.1.0.apk"));

        // handleIntent runs the service's work on the test thread, so the file is written by the
        // time it returns.
        Robolectric.buildIntentService(MyIntentService.class, start).create().handleIntent();
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        byte[] apk = Files.readAllBytes(new File(download, "1.1.0.apk").toPath());
        // An APK is a zip archive, and zip files begin with the bytes P and K.
        assertTrue(apk.length > 0 && apk[0] == 'P' && apk[1] == 'K');
        // As the second test shows with ver_last, the file is named after the version plus .apk,
        // so a missing version would have produced null.apk.
        assertFalse(new File(download, "null.apk").exists());
        // the unsigned package never reaches the installer
        assertNull(shadowOf(app).getNextStartedActivity());
        // the progress runnable posted during the download shows the progress notification
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 carries custom views inflated from downloadfile_layout.
        assertEquals(R.layout.downloadfile_layout, shadowOf(nm).getNotification(0).contentView.getLayoutId());
    }

    @Test
    public void theUpdateTakesAnAnswerWithoutLengthAndSkipsAFileItCannotOpen() throws Exception {
        // A four-byte body that starts with the zip signature is enough to compare the download
        // byte for byte.
        byte[] apk = {'P', 'K', 3, 4};
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // no Content-Length: chunked
            ex.getResponseBody().write(apk);
            ex.close();
        });
        chunked.start();
        try {
            // The base intent is copied for each run, so each run gets its own ver_last and
            // therefore its own output file name.
            Intent start = new Intent(app, MyIntentService.class)
                    .putExtra("upDateUrl", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/guijj.apk");
            Robolectric.buildIntentService(MyIntentService.class, new Intent(start).putExtra("ver_last", "1.2.0")).create().handleIntent();
            File download = new File(Environment.getExternalStorageDirectory(), "Download");
            assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(download, "1.2.0.apk").toPath())));

            // A directory already at the target path stops the file from being opened.
            // handleIntent must still return normally and leave the directory in place.
            assertTrue(new File(download, "1.2.1.apk").mkdirs());
            Robolectric.buildIntentService(MyIntentService.class, new Intent(start).putExtra("ver_last", "1.2.1")).create().handleIntent();
            assertTrue(new File(download, "1.2.1.apk").isDirectory());
        } finally {
            // stop(0) closes the server at once, even when an assertion above has failed.
            chunked.stop(0);
        }
    }

    @Test
    public void noticesSetTheBadgeAndTheBookcaseTabShowsTheShelfMessageOnceAndReportsIt() throws Exception {
        // This account's first comment gets a reply from user 10002, so the notice count is no
        // longer zero.
        UserInfo user = Accounts.login("13800000003", "111111");
        // a reply to one of the user's comments, unread
        JSONObject comments = Accounts.api("p/member_comment.php", "uid", user.getId(), "token", user.getToken());
        String cmid = comments.getJSONArray("result").getJSONObject(0).getString("id");
        Accounts.api("p/member_reply_in.php", "uid", "10002", "cmid", cmid, "cont", "谢谢");
        // num is the unread count as a string, and it is compared again with the badge text at the
        // end.
        String unread = notify(user).getString("num");
        assertFalse("0".equals(unread));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bookcase tab is opened only after the shelf data has reached the application
        // instance.
        Waits.until(() -> MyApplication.getInstance().getBookshelfBean() != null);
        main.findViewById(R.id.tab_bookCase).performClick();
        ShadowLooper.idleMainLooper();
        List<Dialog> shown = shelfMessages(main);
        assertEquals(1, shown.size());
        // the server's picture loads into the dialog, and a tap on it closes the dialog
        ImageView picture = (ImageView) ((ViewGroup) shown.get(0).findViewById(android.R.id.content)).getChildAt(0);
        // The wait needs both a drawable and a laid-out height, since the image arrives
        // asynchronously.
        Waits.until(() -> picture.getDrawable() != null && picture.getHeight() > 0);
        picture.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown.get(0).isShowing());
        // Closing the message is reported to the server, which drops the bookshelf rd value to 0.
        // A failing request inside the condition is rethrown as an AssertionError, so it fails the
        // test.
        Waits.until(() -> {
            try {
                return notify(user).getJSONObject("bookshelf").getInt("rd") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Leaving the bookcase tab and coming back checks that a read message is not shown again.
        main.findViewById(R.id.tab_recommend).performClick();
        main.findViewById(R.id.tab_bookCase).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shelfMessages(main).isEmpty());

        main.findViewById(R.id.tab_myBook).performClick();
        ListView rows = main.findViewById(R.id.list_1);
        Waits.until(() -> {
            // Row 2 of the 我的 list holds the notice badge. Rebuilding the row through getView
            // makes the check see the adapter's current data.
            TextView badge = rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_noticeNum);
            return badge.getVisibility() == View.VISIBLE && unread.equals(badge.getText().toString());
        });
    }

    /**
     * Picks the update dialog out of all shown dialogs by its version view, and returns null until
     * one is showing.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_update_version) != null) {
                return d;
            }
        }
        return null;
    }

    private static JSONObject notify(UserInfo user) throws Exception {
        return Accounts.api("p/member_notify.php", "uid", user.getId(), "token", user.getToken()).getJSONObject("result");
    }

    /**
     * Collects the BookCaseMassageDialog fragments that are currently showing from the framework
     * fragment manager.
     */
    private static List<Dialog> shelfMessages(MainActivity main) {
        List<Dialog> shown = new ArrayList<>();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof BookCaseMassageDialog && ((BookCaseMassageDialog) f).getDialog().isShowing()) {
                shown.add(((BookCaseMassageDialog) f).getDialog());
            }
        }
        return shown;
    }
}
