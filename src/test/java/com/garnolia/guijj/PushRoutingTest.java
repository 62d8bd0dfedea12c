/*
 * Checks how a tapped push message reaches a screen. click builds a UMessage with after_open
 * "go_activity" and key/value extras, passes it to PushAgent.deliverClick, and reads the next
 * activity the application started. routed instead puts the same pairs in a HashMap under the
 * "intent" extra of a MainActivity launch, and reads what MainActivity starts. assertStarts
 * compares the started class name and the listed string extras. readsWithTitleAndCover then opens
 * the reader and checks its title and the newest read-history entry. Logging in through Accounts
 * changes what a "pay" click does, so a test's logged-out checks must come before its login.
 */
package com.garnolia.guijj;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.bean.ReadHistoryBean;
import com.garnolia.guijj.activity.search.SplashActivity;
import com.garnolia.guijj.utils.common.PublicDataUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message click routed by MyApplication's click handler, and MainActivity's routing. */
@RunWith(AppRunner.class)
public class PushRoutingTest {

    /**
     * Every helper uses this application, so shadowOf(app) records each activity a click starts,
     * and getNextStartedActivity takes them one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push stand-in delivers a "go_activity" click with the extras; returns what the app started. */
    private Intent click(String... extra) {
        // Extras are read as key, value pairs, and a trailing odd key is dropped because the loop
        // needs i + 1 in range; for example ("type","bl","id","101") puts type=bl and id=101.
        UMessage msg = new UMessage();
        msg.after_open = "go_activity";
        for (int i = 0; i + 1 < extra.length; i += 2) {
            msg.extra.put(extra[i], extra[i + 1]);
        }
        PushAgent.getInstance(app).deliverClick(app, msg);
        // This is null when the click started nothing, which the tests use to show that incomplete
        // or unknown extras are ignored.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fails with the class's simple name when nothing started; extras are name, expected-value
     * pairs read with getStringExtra, so an extra that is not a String reads as null and fails.
     */
    private static void assertStarts(Intent intent, Class<?> cls, String... extras) {
        assertNotNull("nothing started for " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        for (int i = 0; i + 1 < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void clickWhileInForegroundOpensTheTargetOfItsExtras() throws Exception {
        // The second click carries type zt and id 201 but still opens the book detail for bid
        // 1002, so a bid takes precedence over type and id.
        assertStarts(click("bid", "1001"), BookDetailActivity.class, "bid", "1001");
        assertStarts(click("bid", "1002", "type", "zt", "id", "201"), BookDetailActivity.class, "bid", "1002");
        assertStarts(click("type", "bl", "id", "101"), BookListContentActivity.class, "id", "101", "type", "bl");
        assertStarts(click("type", "zt", "id", "201"), BookListContentActivity.class, "id", "201", "type", "zt");
        readsWithTitleAndCover(click("type", "read", "id", "1003"));
        // A list type with no id, an unknown type, and pay while logged out all start nothing.
        assertNull(click("type", "bl"));
        assertNull(click("type", "unknown", "id", "1"));
        assertNull(click("type", "pay"));
        // After login the same pay click opens the wallet, so this has to follow the logged-out
        // pay check.
        Accounts.login("reader", "123456");
        assertStarts(click("type", "pay"), GhostPayActivity.class);
    }

    @Test
    public void clickInBackgroundRelaunchesThroughTheLauncherAndMainRoutesIt() {
        // A process entry for this package with importance IMPORTANCE_CACHED makes the app look
        // backgrounded to ActivityManager.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));

        // In the background the click starts SplashActivity rather than the target, and the extras
        // must survive the hand-off through splash and MainActivity.
        Intent launch = click("type", "zt", "id", "201");
        assertStarts(launch, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Tapping tvSkip makes splash start its next activity, and the intent it records is used
        // to build MainActivity.
        splash.findViewById(R.id.tvSkip).performClick();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent target = shadowOf(main).getNextStartedActivity();
        assertStarts(target, BookListContentActivity.class, "id", "201", "type", "zt");
        BookListContentActivity list = Robolectric.buildActivity(BookListContentActivity.class, target).setup().get();
        TextView title = list.findViewById(R.id.tv_title);
        // The list's title is filled in from the server after setup, so the test polls until it
        // matches.
        Waits.until(() -> "七月半·鬼节专题".equals(title.getText().toString()));
    }

    @Test
    public void mainRoutesTheLaunchMap() throws Exception {
        // This skips the push layer and checks MainActivity's own handling of the "intent" map,
        // which must give the same outcomes as click.
        assertStarts(routed("bid", "1001"), BookDetailActivity.class, "bid", "1001");
        readsWithTitleAndCover(routed("type", "read", "id", "1003"));
        assertNull(routed("type", "pay"));
        Accounts.login("reader", "123456");
        assertStarts(routed("type", "pay"), GhostPayActivity.class);
    }

    /** The reader, given only the book id, shows the book's title and keeps its name and cover for 最近. */
    private static void readsWithTitleAndCover(Intent read) throws Exception {
        // The intent carries only bid 1003, so the title and cover must come from the server;
        // book.php's book_info supplies the expected values.
        assertStarts(read, ReadActivity.class, "bid", "1003");
        JSONObject book = BookCityTest.result("book.php", "bid", "1003").getJSONObject("book_info");
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        // Title and history are checked only after chapter text appears, once loading has
        // finished.
        Waits.until(() -> Views.text(reader, R.id.read_content).length() > 0);
        assertEquals(book.getString("title"), Views.text(reader, R.id.navigation_title));
        // Entry 0 is taken to be the most recent book read.
        ReadHistoryBean recent = PublicDataUtil.getReadHistoryBeans().get(0);
        assertEquals(book.getString("title"), recent.getBook_name());
        assertEquals(book.getString("pic"), recent.getBook_cover_path());
    }

    private Intent routed(String... kv) {
        // Pairs again; a repeated key overwrites the earlier value in the HashMap.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        // The map is passed as a Serializable extra named "intent", the form MainActivity is
        // expected to route.
        Intent intent = new Intent(app, MainActivity.class).putExtra("intent", map);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void builderIdOneBuildsTheCustomNotificationLayout() throws Exception {
        // messageHandler is read by reflection from the PushAgent singleton, so the test calls the
        // handler the app registered.
        Field f = PushAgent.class.getDeclaredField("messageHandler");
        f.setAccessible(true);
        UmengMessageHandler handler = (UmengMessageHandler) f.get(PushAgent.getInstance(app));
        UMessage msg = new UMessage();
        // builder_id 1 must give a notification whose content view is notification_view, while
        // builder_id 0 must leave contentView null.
        msg.builder_id = 1;
        msg.title = "青灯夜话更新了";
        msg.text = "第25章";
        Notification custom = handler.getNotification(app, msg);
        assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
        msg.builder_id = 0;
        assertNull(handler.getNotification(app, msg).contentView);
    }
}
