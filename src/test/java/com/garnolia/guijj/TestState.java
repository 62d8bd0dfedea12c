package com.garnolia.guijj;

import com.garnolia.guijj.constants.StaticData;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.utils.FileUtils;
import com.garnolia.jframework.volley.VolleyController;

/**
 * The tests of one sandbox share the app's statics, which a device's process never carries from one start to the
 * next: a request still under way, the screen stack, and the book folder of an earlier test's data dir.
 */
public final class TestState {
    private TestState() {
    }

    /**
     * Cancelling pending Volley requests keeps an earlier test's answer out of this one; the
     * screen stack and BASE_PATH are reset to this test's own data dir.
     */
    public static void reset() {
        MyApplication app = MyApplication.getInstance();
        VolleyController.getInstance(app).cancelPendingRequests();
        ScreenManager.getScreenManager().getActivityStack().clear();
        StaticData.BASE_PATH = FileUtils.createRootPath(app) + "/book/";
    }
}
