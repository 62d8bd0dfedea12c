package com.garnolia.guijj;

import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

import static org.junit.Assert.assertEquals;

/** Server calls from outside the app, and a login stored the way LoginActivity stores it. */
public final class Accounts {
    private Accounts() {
    }

    /** A path answered by the server replacement's own hook; asserts status 200 and returns the whole answer. */
    public static JSONObject api(String path, String... kv) {
        try {
            JSONObject answer = new JSONObject(AppRunner.server.call(path, kv));
            // The whole answer is the failure message, so a refused call shows the server's
            // reason.
            assertEquals(answer.toString(), 200, answer.getInt("status"));
            return answer;
        } catch (JSONException e) {
            // The exception is turned into a failure so that callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Logs the user in on the server and in the app, as LoginActivity.saveLogin leaves it. */
    public static UserInfo login(String name, String password) {
        // This mirrors the stores LoginActivity writes, so screens start logged in without going
        // through it.
        UserInfo user = new Gson().fromJson(api("p/member_login.php", "username", name, "password", password, "source", "2")
                .optJSONObject("result").toString(), UserInfo.class);
        MyApplication app = MyApplication.getInstance();
        new UserSharePreference(app).setUserInfo(user);
        new AppSharePreference(app).putAppToken(user.getToken()).putLoginState(true).apply();
        app.setBaseParams(user.getToken(), user.getId(), true);
        app.setUserInfo(user);
        return user;
    }

    /** A fresh user (0 coins, no vouchers, no votes, empty shelf; the seed users stay as they are), logged in. */
    public static UserInfo newUser(String password) {
        // The random suffix keeps names distinct among tests on the shared server.
        String name = "tu" + ThreadLocalRandom.current().nextInt(100000000);
        api("p/member_register.php", "username", name, "password", password);
        return login(name, password);
    }

    /** The user's wallet on the server: {bi, votes, vouchers}. */
    public static JSONObject wallet(UserInfo user) {
        return api("p/member_money_refresh.php", "uid", user.getId(), "token", user.getToken()).optJSONObject("result");
    }
}
