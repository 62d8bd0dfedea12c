/*
 * Robolectric tests of the settings, auto-purchase, about, rules and contact screens. Accounts
 * creates users and server-side data, and PersonalScreensTest's mineTab, clickRow and open reach
 * screens the way a user would. resultArray and SearchTest's shown and titles compare the lists
 * with what the server holds. Waits.until idles until Volley's answers reach the views. The cache
 * test seeds a chapter file, an ACache entry and preferences before the screen measures them.
 */
package com.garnolia.guijj;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.personal.AboutActivity;
import com.garnolia.guijj.activity.personal.AutoPaySettingActivity;
import com.garnolia.guijj.activity.personal.ContactActivity;
import com.garnolia.guijj.activity.personal.MyCountSettingActivity;
import com.garnolia.guijj.activity.personal.RuleActivity;
import com.garnolia.guijj.activity.personal.SettingActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.manager.SettingManager;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.utils.ACache;
import com.garnolia.guijj.utils.FileUtils;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.garnolia.guijj.BookCityTest.resultArray;
import static com.garnolia.guijj.PersonalScreensTest.clickRow;
import static com.garnolia.guijj.PersonalScreensTest.mineTab;
import static com.garnolia.guijj.PersonalScreensTest.open;
import static com.garnolia.guijj.SearchTest.shown;
import static com.garnolia.guijj.SearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (cache, flip style, account, auto-purchase), about, rules, contact and share. */
@RunWith(AppRunner.class)
public class SettingsTest {

    @Test
    public void mineTabSettingsListAutoPurchasesAndCancelsOne() throws Exception {
        UserInfo user = Accounts.newUser("123456");
        // Subscribes the user to two books with type 0, so the auto-purchase list starts with
        // exactly two rows.
        for (String bid : new String[]{"1002", "2001"})
            Accounts.api("p/member_subscribe.php", "uid", user.getId(), "token", user.getToken(), "bid", bid, "type", "0");
        // The settings screen is reached through row 5 of the mine tab.
        SettingActivity setting = open(SettingActivity.class, clickRow(mineTab(), 5));
        setting.findViewById(R.id.llAutoPay).performClick();
        AutoPaySettingActivity autoPay = open(AutoPaySettingActivity.class, shadowOf(setting).getNextStartedActivity());

        JSONArray subs = resultArray("p/member_subscribe_list.php", "uid", user.getId(), "token", user.getToken());
        ListView books = (ListView) autoPay.findViewById(R.id.lv_book);
        // The length check keeps the wait from passing on two empty lists before the subscriptions
        // arrive.
        Waits.until(() -> shown(books, R.id.tv_bookName).equals(titles(subs)) && subs.length() == 2);
        // The cancel button of the first row is pressed, so only the second subscription should
        // remain.
        books.getAdapter().getView(0, null, books).findViewById(R.id.tv_cancelSub).performClick();
        Waits.until(() -> shown(books, R.id.tv_bookName).equals(titles(subs).subList(1, 2)));
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        JSONArray left = resultArray("p/member_subscribe_list.php", "uid", user.getId(), "token", user.getToken());
        // The server's list is read again, so the cancellation is checked beyond what the screen
        // shows.
        assertEquals(titles(subs).subList(1, 2), titles(left));
    }

    @Test
    public void accountAndAutoPurchaseNeedLogin() throws Exception {
        SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
        out.findViewById(R.id.accountAndSafeLL).performClick();
        // When no one is logged in, the account row opens the login dialog instead of starting a
        // screen.
        assertTrue(AuthLogin.getInstance().mLogin.isShowing());
        out.findViewById(R.id.llAutoPay).performClick();
        // The auto-pay row sends a logged-out user to LoginActivity, and the null check shows it
        // starts nothing else.
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(out).getNextStartedActivity());

        Accounts.newUser("123456");
        // The settings screen is built again after the user exists, so it sees the login.
        SettingActivity in = Robolectric.buildActivity(SettingActivity.class).setup().get();
        in.findViewById(R.id.accountAndSafeLL).performClick();
        open(MyCountSettingActivity.class, shadowOf(in).getNextStartedActivity());
        in.findViewById(R.id.llAutoPay).performClick();
        AutoPaySettingActivity none = open(AutoPaySettingActivity.class, shadowOf(in).getNextStartedActivity());
        TextView empty = (TextView) none.findViewById(R.id.empty_text);
        // A user with no subscriptions gets the empty text and the visible empty view.
        Waits.until(() -> empty.getText().toString().equals("暂无内容，快去添加吧"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() {
        Context app = RuntimeEnvironment.getApplication();
        File chapter = FileUtils.getChapterFile("1001", 1);
        // Seeds four kinds of data: a chapter file, a cached JSON array kept for 600 seconds, a
        // reading-progress preference and the chosen sex.
        FileUtils.writeFile(chapter.getPath(), "第一章的正文", false);
        ACache.get(app).put("bookRecommend", new JSONArray(Arrays.asList("1001", "1002")), 600);
        SharedPreferencesUtil.getInstance().putString("readProgress", "1001");
        SettingManager.getInstance().saveUserChooseSex("2");

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.tvCacheData);
        // The cache size fills in after the screen starts, so the check waits for any text. The
        // assertion message carries the size shown.
        Waits.until(() -> size.getText().length() > 0);
        assertFalse(size.getText().toString(), size.getText().toString().equals("0B"));

        // with the box unchecked the cache is cleared and the reading records stay
        setting.findViewById(R.id.llclearCache).performClick();
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.accb_clear_readRecord)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmClearCache).performClick();
        Waits.until(() -> size.getText().toString().equals("0B"));
        assertFalse(chapter.exists());
        assertNull(ACache.get(app).getAsJSONArray("bookRecommend"));
        assertEquals("1001", SharedPreferencesUtil.getInstance().getString("readProgress", null));

        // The second clear leaves the dialog's box as it opens, and the check after it shows that
        // the reading records are then removed.
        setting.findViewById(R.id.llclearCache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmClearCache).performClick();
        // the reading records go too; the chosen sex is written back after them
        Waits.until(() -> SharedPreferencesUtil.getInstance().getString("readProgress", null) == null
                && "2".equals(SettingManager.getInstance().getUserChooseSex()));
    }

    @Test
    public void flipStyleChosenInTheDialogIsStoredAndShown() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView style = (TextView) setting.findViewById(R.id.tv_flipstyle);
        // A fresh settings screen shows the first flip style before any choice.
        assertEquals("仿真翻页", style.getText().toString());
        setting.findViewById(R.id.llFlipStyle).performClick();
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.rdb_SlideFlip)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmFlip).performClick();
        assertEquals("滑动翻页", style.getText().toString());
        // Choosing the slide style stores 1 under flipStyle, and the label changes at once without
        // a wait.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("flipStyle", 0));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new screen reads the stored style back for both the label and the checked button in
        // the dialog.
        assertEquals("滑动翻页", ((TextView) again.findViewById(R.id.tv_flipstyle)).getText().toString());
        again.findViewById(R.id.llFlipStyle).performClick();
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.rdb_SlideFlip)).isChecked());
    }

    @Test
    public void aboutShowsVersionSharesAndOpensRulesAndContactLinks() {
        // Row 6 of the mine tab opens the about screen.
        AboutActivity about = open(AboutActivity.class, clickRow(mineTab(), 6));
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("  1.0"));
        about.findViewById(R.id.view_recommend).performClick();
        // Sharing ends in the failure toast.
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.view_service_rule).performClick();
        RuleActivity rule = open(RuleActivity.class, shadowOf(about).getNextStartedActivity());
        // The rules page is loaded as HTML data, and only the presence of a paragraph tag is
        // checked.
        assertTrue(shadowOf((WebView) rule.findViewById(R.id.web_rule)).getLastLoadDataWithBaseURL().data.contains("<p"));

        about.findViewById(R.id.view_contact_us).performClick();
        ContactActivity contact = open(ContactActivity.class, shadowOf(about).getNextStartedActivity());
        contact.findViewById(R.id.tv_qq_0).performClick();
        // Tapping the first QQ number starts a VIEW intent with a chat address carrying that
        // number.
        Intent qq = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1000000001&version=1", qq.getDataString());
        contact.findViewById(R.id.tv_url).performClick();
        assertEquals("http://m.bookapp.example", shadowOf(contact).getNextStartedActivity().getDataString());
        shadowOf(contact.getApplication()).checkActivities(true); // a phone without QQ: the tap does nothing
        // No assertion follows: the tap passes as long as it throws nothing when no activity can
        // handle the intent.
        contact.findViewById(R.id.tv_qq_0).performClick();
    }
}
