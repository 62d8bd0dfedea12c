/*
 * Drives the app's account screens through their real views, then checks the toasts, the started
 * intents and the state kept in AppSharePreference, UserSharePreference and the MyApplication
 * singleton. Accounts creates users and calls the server's PHP endpoints directly, to set up or
 * check what the server holds; AppRunner's server object supplies SMS codes. Screens that hand off
 * to each other are chained by building the next activity from the intent the previous one
 * recorded, and by passing its result back with receiveResult. Server answers arrive
 * asynchronously, so most steps wait with Waits.until before asserting.
 */
package com.garnolia.guijj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;

import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.personal.FindPassWordActivity;
import com.garnolia.guijj.activity.personal.ModifyPanNameActicity;
import com.garnolia.guijj.activity.personal.ModifyPassWordActivity;
import com.garnolia.guijj.activity.personal.MyCountSettingActivity;
import com.garnolia.guijj.activity.personal.RegisterActivity;
import com.garnolia.guijj.activity.personal.SetNewPassWordActivity;
import com.garnolia.guijj.activity.personal.SettingActivity;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.utils.common.UserSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadLocalRandom;

import static com.garnolia.guijj.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in (LoginActivity), registering, finding and setting a password, the
 * account screen's pen name and password, logging out, and the 1006 forced logout.
 */
@RunWith(AppRunner.class)
public class AccountTest {

    // ------------------------------------------------------------------ login, register, password, logout

    @Test
    public void mineTabAvatarOpensLoginAndLoginFillsTheMineTab() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_myBook).performClick();
        // Runs what is queued on the main looper so the tab switch has taken effect before the
        // name label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", text(main, R.id.fragment_personal_name));
        main.findViewById(R.id.fragment_personal_avatar).performClick();
        // The avatar click is only recorded; the login screen is then built from that recorded
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.userName_ET, "writer");
        type(login, R.id.passWord_ET, "654321");
        login.findViewById(R.id.login_bt).performClick();
        // LoginActivity finishing is taken as the sign that the server's login answer has been
        // handled.
        Waits.until(login::isFinishing);

        // MainActivity is not restarted, so the login result must reach the still-open mine tab.
        assertEquals("青灯", text(main, R.id.fragment_personal_name));
        AppSharePreference appSp = new AppSharePreference(login);
        assertTrue(appSp.getLoginState());
        // The app token and the token inside the stored user info must be the same value; 10002 is
        // the id the server gives the writer account.
        assertEquals(new UserSharePreference(login).getUserInfo().getToken(), appSp.getAppToken());
        assertEquals("10002", MyApplication.getInstance().getUid());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName_ET, "writer");
        // With no password the click is refused on the device before any request, so the toast is
        // read at once with no wait.
        login.findViewById(R.id.login_bt).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.passWord_ET, "000000");
        login.findViewById(R.id.login_bt).performClick();
        // A typed but wrong password does reach the server, so the test waits for the server's
        // message to show as a toast.
        Waits.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(new AppSharePreference(login).getLoginState());
        assertFalse(MyApplication.getInstance().getIsLogin());
    }

    @Test
    public void registerHandsTheNameBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The register screen is started for a result; LoginActivity uses that result to fill its
        // user name field.
        assertEquals(20001, forResult.requestCode);

        // A random name keeps repeated runs against the same server from colliding with an account
        // registered earlier.
        String name = "reg" + ThreadLocalRandom.current().nextInt(100000000);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, forResult.intent).setup().get();
        type(register, R.id.userName_ET, name);
        type(register, R.id.passWord_ET, "abc123");
        type(register, R.id.passWordConfirm_ET, "abc123");
        register.findViewById(R.id.Register_bt).performClick();
        Waits.until(register::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself; receiveResult
        // hands RegisterActivity's code and intent to LoginActivity's onActivityResult.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(name, text(login, R.id.userName_ET));

        type(login, R.id.passWord_ET, "abc123");
        login.findViewById(R.id.login_bt).performClick();
        Waits.until(login::isFinishing);
        assertEquals(name, new UserSharePreference(login).getUserInfo().getName());
    }

    @Test
    public void findPasswordWithTheSmsCodeThenLogInWithTheNewOne() {
        // Builds 139 plus eight zero-padded digits, e.g. nextInt giving 4217 becomes 13900004217,
        // so each run works on its own account.
        String phone = "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
        // The account is registered straight through the API, with the phone as its user name, so
        // there is an account to reset.
        Accounts.api("p/member_register.php", "username", phone, "password", "first1");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.findPassWord_tv).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPassWordActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(login).getNextStartedActivityForResult(); // Robolectric keeps the same start there too

        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, next).setup().get();
        type(find, R.id.bindPhone_ET, phone);
        find.findViewById(R.id.getConfirmCodeTT).performClick();
        // The code is not read from the screen: the test asks the server what it sent to this
        // phone, and waits until there is one.
        Waits.until(() -> AppRunner.server.smsCode(phone) != null);
        // On this screen passWord_ET is the field the SMS code goes into.
        type(find, R.id.passWord_ET, AppRunner.server.smsCode(phone));
        // a tap before the code's answer has arrived is refused; the user taps again
        Waits.until(() -> {
            find.findViewById(R.id.nextStep_bt).performClick();
            // peek leaves the recorded intent in place so the following
            // getNextStartedActivityForResult can still take it.
            return shadowOf(find).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult toSet = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(SetNewPassWordActivity.class.getName(), toSet.intent.getComponent().getClassName());
        assertEquals(phone, toSet.intent.getStringExtra("phone"));

        SetNewPassWordActivity set = Robolectric.buildActivity(SetNewPassWordActivity.class, toSet.intent).setup().get();
        type(set, R.id.passWord_ET, "second2");
        set.findViewById(R.id.ConfirmSet_bt).performClick();
        Waits.until(set::isFinishing);
        // Only the result code goes back; FindPassWordActivity finishing on it shows that setting
        // the password closes both screens.
        shadowOf(find).receiveResult(toSet.intent, shadowOf(set).getResultCode(), null);
        assertTrue(find.isFinishing());

        // Logging in through the UI with the new password proves the server replaced the old one.
        logIn(phone, "second2");
        assertTrue(MyApplication.getInstance().getIsLogin());
    }

    @Test
    public void logOutFromSettingsClearsTheStoredState() {
        // Accounts.newUser leaves this new user logged in, so settings offers the log-out row.
        String name = Accounts.newUser("pw1234").getName();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("退出账号", text(setting, R.id.login_txt));
        setting.findViewById(R.id.login_txt).performClick();
        // Log-out asks for confirmation in a dialog; the log-out happens only when its confirm
        // view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Waits.until(setting::isFinishing);

        // After log-out, settings starts MainActivity and finishes; the flag, the token and the
        // uid are all emptied, not just the flag.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new AppSharePreference(setting).getLoginState());
        assertEquals("", new AppSharePreference(setting).getAppToken());
        assertEquals("", new UserSharePreference(setting).getUid());
        assertFalse(MyApplication.getInstance().getIsLogin());
    }

    @Test
    public void answer1006ShowsLoggedInElsewhereAndLogsOut() {
        String name = Accounts.newUser("pw1234").getName();
        // Logging the same user in again with source 2 stands for a second device, so the pen-name
        // request sent with the app's earlier token gets the 1006 answer.
        Accounts.api("p/member_login.php", "username", name, "password", "pw1234", "source", "2"); // another device

        ModifyPanNameActicity penName = Robolectric.buildActivity(ModifyPanNameActicity.class).setup().get();
        type(penName, R.id.penName_ET, "别处" + name);
        Dialog before = AuthLogin.getInstance().mLogin; // AuthLogin is static: a dialog of an earlier test may still show
        penName.findViewById(R.id.modifyPenName_bt).performClick();
        // Requiring a new dialog instance, not just any showing one, proves that this request
        // raised it.
        Waits.until(() -> AuthLogin.getInstance().mLogin != before && AuthLogin.getInstance().mLogin.isShowing());
        Dialog dialog = AuthLogin.getInstance().mLogin;
        // Confirming the dialog clears the session and starts LoginActivity from the pen-name
        // screen.
        dialog.findViewById(R.id.confirm).performClick();

        assertFalse(new AppSharePreference(penName).getLoginState());
        assertEquals("", new UserSharePreference(penName).getUid());
        assertFalse(MyApplication.getInstance().getIsLogin());
        Intent next = shadowOf(penName).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ the account screen

    @Test
    public void newPenNameShowsOnTheAccountScreen() {
        String name = Accounts.newUser("pw1234").getName();
        MyCountSettingActivity account = Robolectric.buildActivity(MyCountSettingActivity.class).setup().get();
        // The account screen starts the pen-name screen for a result so it can redraw the name
        // when that result comes back.
        account.findViewById(R.id.modifyPenNameLL).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ModifyPanNameActicity.class.getName(), forResult.intent.getComponent().getClassName());

        ModifyPanNameActicity penName = Robolectric.buildActivity(ModifyPanNameActicity.class, forResult.intent).setup().get();
        type(penName, R.id.penName_ET, "笔名" + name);
        penName.findViewById(R.id.modifyPenName_bt).performClick();
        Waits.until(penName::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(penName).getResultCode());
        // receiveResult passes RESULT_OK to the account screen's onActivityResult, which must
        // refresh contact_tv.
        shadowOf(account).receiveResult(forResult.intent, Activity.RESULT_OK, null);

        assertEquals("笔名" + name, text(account, R.id.contact_tv));
        // The pen name is kept in UserInfo's contact field, and the MyApplication copy is updated
        // too, not only the screen.
        assertEquals("笔名" + name, MyApplication.getInstance().getUserInfo().getContact());
    }

    @Test
    public void theCameraIsHandedAContentAddressForTheAvatarPhoto() {
        Accounts.newUser("pw1234");
        MyCountSettingActivity account = Robolectric.buildActivity(MyCountSettingActivity.class).setup().get();
        account.findViewById(R.id.accountAndSafeLL).performClick();
        // as on Android 7 and later for this target: a file:// address handed to another app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // try/finally turns the StrictMode check back off even if the click throws, so it does not
        // carry into later tests in the same process.
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.get_from_camera).performClick();
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content scheme shows the photo address is served by a content provider.
        assertEquals("content", photo.getScheme());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        String name = Accounts.newUser("old123").getName();
        MyCountSettingActivity account = Robolectric.buildActivity(MyCountSettingActivity.class).setup().get();
        account.findViewById(R.id.modifyPassWordLL).performClick();
        // The password screen is started plainly, not for a result.
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(ModifyPassWordActivity.class.getName(), next.getComponent().getClassName());

        ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class, next).setup().get();
        type(modify, R.id.oldPassWord_ET, "old123");
        type(modify, R.id.newPassWord_ET, "new456");
        type(modify, R.id.confirmPassWord_ET, "new456");
        modify.findViewById(R.id.modifyPassWord_bt).performClick();
        Waits.until(modify::isFinishing);

        // A fresh LoginActivity closing with the new password proves the change reached the
        // server.
        logIn(name, "new456");
        assertEquals(name, new UserSharePreference(modify).getUserInfo().getName());
    }

    @Test
    public void changePasswordRules() {
        String name = Accounts.newUser("old123").getName();
        ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
        // Each rule is hit in turn on the same screen: a five-character new password fails the 6
        // to 20 length check while the confirmation is still empty.
        type(modify, R.id.oldPassWord_ET, "old123");
        type(modify, R.id.newPassWord_ET, "12345");
        modify.findViewById(R.id.modifyPassWord_bt).performClick();
        assertEquals("请输入6-20位新密码", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.newPassWord_ET, "new456");
        // Same length but a different confirmation is refused on the device, so the toast is read
        // without waiting.
        type(modify, R.id.confirmPassWord_ET, "new457");
        modify.findViewById(R.id.modifyPassWord_bt).performClick();
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());

        // Now only the old password is wrong, so the local checks pass, the server's answer is
        // shown and the screen stays open.
        type(modify, R.id.oldPassWord_ET, "wrong1");
        type(modify, R.id.confirmPassWord_ET, "new456");
        modify.findViewById(R.id.modifyPassWord_bt).performClick();
        Waits.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through LoginActivity's own views and waits until it has closed. */
    private static void logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName_ET, name);
        type(login, R.id.passWord_ET, password);
        login.findViewById(R.id.login_bt).performClick();
        Waits.until(login::isFinishing);
    }

    /**
     * Sets the text directly rather than typing keys; TextWatchers on the field still fire on
     * setText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
