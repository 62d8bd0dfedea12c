/*
 * Opens the help screen from the eighth row of the mine tab and follows its expandable questions
 * to the answer screen, the fan table and a QQ chat intent, then submits feedback and checks that
 * it is listed or refused. `clickQuestion` expands a group, clicks one of its children and returns
 * the intent that click started, and the tests feed that intent to `open` to build the next
 * screen. Navigation helpers are borrowed from `PersonalScreensTest`, and the logged-in state
 * comes from `Accounts.login`.
 */
package com.garnolia.guijj;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.activity.personal.FansIntroActivity;
import com.garnolia.guijj.activity.personal.HelperActivity;
import com.garnolia.guijj.activity.personal.HelperAnswerActivity;
import com.garnolia.guijj.activity.personal.SuggestActivity;
import com.garnolia.guijj.fragment.SuggestListFragment;
import com.garnolia.guijj.fragment.SuggestSubmitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.garnolia.guijj.PersonalScreensTest.clickRow;
import static com.garnolia.guijj.PersonalScreensTest.fragment;
import static com.garnolia.guijj.PersonalScreensTest.mineTab;
import static com.garnolia.guijj.PersonalScreensTest.open;
import static com.garnolia.guijj.PersonalScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 33: help questions and answers, and feedback from the mine tab's last row. */
@RunWith(AppRunner.class)
public class HelpTest {

    /** Expands the group and clicks its child; answers the screen the click starts. */
    static Intent clickQuestion(HelperActivity helper, int group, int child) {
        ExpandableListView questions = (ExpandableListView) helper.findViewById(R.id.elv_help);
        // Flat positions count every visible group and child row, so the group's position is
        // looked up rather than taken to be its index.
        int g = questions.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The group id is passed as the item id. Clicking a group toggles it, so the group must
        // start collapsed.
        questions.performItemClick(questions.getAdapter().getView(g, null, questions), g, group);
        assertTrue(questions.isGroupExpanded(group));
        // The child's flat position only exists once the group is expanded, so it is looked up
        // after the click above.
        int position = questions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The child row is clicked directly, so the row's own click listener starts the screen;
        // the result is null if nothing was started.
        questions.getAdapter().getView(position, null, questions).performClick();
        return shadowOf(helper).getNextStartedActivity();
    }

    @Test
    public void aHelpQuestionOpensItsAnswer() {
        HelperActivity helper = open(HelperActivity.class, clickRow(mineTab(), 7));
        HelperAnswerActivity answer = open(HelperAnswerActivity.class, clickQuestion(helper, 1, 0));
        assertEquals("如何充值书币？", ((TextView) answer.findViewById(R.id.tv_question)).getText().toString());
        assertEquals(helper.getResources().getStringArray(R.array.help_answer)[3],
                ((TextView) answer.findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void theFansAndServiceQuestionsOpenTheFanTableAndTheServiceChat() {
        HelperActivity helper = open(HelperActivity.class, clickRow(mineTab(), 7));
        FansIntroActivity fans = open(FansIntroActivity.class, clickQuestion(helper, 5, 0));
        // The fan table must have 11 rows.
        assertEquals(11, ((ListView) fans.findViewById(R.id.lv_fans)).getAdapter().getCount());
        Intent chat = clickQuestion(helper, 6, 0);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa", chat.getData().getScheme());
        shadowOf(helper.getApplication()).checkActivities(true); // a phone without QQ: the tap does nothing
        ((ExpandableListView) helper.findViewById(R.id.elv_help)).collapseGroup(6);
        // The group was collapsed first because a second group click on an open group would close
        // it and fail the expansion check. With `checkActivities(true)`, Robolectric throws when
        // an intent has no handling activity, so this call passes only if the tap swallows that
        // case.
        clickQuestion(helper, 6, 0);
    }

    @Test
    public void submittedFeedbackShowsInMyFeedback() throws Exception {
        Accounts.login("reader", "123456");
        HelperActivity helper = open(HelperActivity.class, clickRow(mineTab(), 7));
        helper.findViewById(R.id.btn_suggest).performClick();
        SuggestActivity suggest = open(SuggestActivity.class, shadowOf(helper).getNextStartedActivity());
        // The feedback screen opens on its submit page, page 0.
        assertEquals(0, ((ViewPager) suggest.findViewById(R.id.vp_suggest)).getCurrentItem());

        // The nanoTime suffix makes the text unique, so the later list match cannot be satisfied
        // by feedback left from an earlier run.
        String text = "翻页偶尔卡顿 " + System.nanoTime();
        View submit = fragment(suggest, SuggestSubmitFragment.class).getView();
        ((EditText) submit.findViewById(R.id.et_suggest)).setText(text);
        ((EditText) submit.findViewById(R.id.et_phone)).setText("13800000001");
        submit.findViewById(R.id.btn_submit).performClick();
        Waits.until(() -> "感谢反馈！我们会马上改进~".equals(ShadowToast.getTextOfLatestToast()));

        // The list radio button moves the pager to page 1, where the user's own feedback is
        // listed.
        suggest.findViewById(R.id.radio_list).performClick();
        assertEquals(1, ((ViewPager) suggest.findViewById(R.id.vp_suggest)).getCurrentItem());
        ListView mine = (ListView) fragment(suggest, SuggestListFragment.class).getView().findViewById(R.id.lv_suggest);
        Waits.until(() -> rows(mine).contains(text));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        HelperActivity helper = open(HelperActivity.class, clickRow(mineTab(), 7));
        helper.findViewById(R.id.btn_suggest).performClick();
        SuggestActivity suggest = open(SuggestActivity.class, shadowOf(helper).getNextStartedActivity());
        View submit = fragment(suggest, SuggestSubmitFragment.class).getView();
        ((EditText) submit.findViewById(R.id.et_suggest)).setText("   ");
        submit.findViewById(R.id.btn_submit).performClick();
        // Checked without waiting, so the refusal toast must be shown during the click itself,
        // before any request.
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
    }
}
