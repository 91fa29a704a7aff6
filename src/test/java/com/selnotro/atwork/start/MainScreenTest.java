/*
 * Logs in with the demo account through LoginTest.login, then builds MainActivity from the intent
 * the login screen started. It checks the labels of the entries shown in the title bar, in the row
 * above the chat list and in the popup that the first title bar entry opens. The texts helper
 * turns a row of entry views into an ordered list of labels, so each expected list is compared in
 * child order. Clicks are followed through to the voice meeting history and to the discussion
 * templates screen, and each screen is built from the intent the previous one started. The
 * templates list is polled until the server's templates have been laid out.
 */
package com.selnotro.atwork.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplatesActivity;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The main screen after a login: the flow entries of MainLayoutFlowEntryFactory and the "more" popup. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Started and stopped around the single test by the class-level methods below.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /**
     * For each child, takes the text of its tvFlowEntryTitle or, if it has none, its content
     * description. A child with neither would throw a NullPointerException. For example, a row
     * whose two children are titled More and Search yields [More, Search].
     */
    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView title = child.findViewById(R.id.tvFlowEntryTitle);
            texts.add(null != title ? title.getText().toString() : child.getContentDescription().toString());
        }
        return texts;
    }

    @Test
    public void mainScreenShowsTheFlowEntriesAndItsPopup() throws Exception {
        AccountLoginActivity login = Robolectric.setupActivity(AccountLoginActivity.class);
        LoginTest.login(login, "demo", "demo1234");
        // Building MainActivity from the login screen's next started intent gives it the same
        // intent it receives in the real flow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertFalse(main.isFinishing());

        ViewGroup titleBar = main.findViewById(R.id.llMainTitleBarEntries);
        // The order matters, because child 0 is clicked later as the "more" entry that opens the
        // popup.
        assertEquals(List.of("More", "Search"), texts(titleBar));
        // each entry shows its word beside its icon
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            TestLogin.assertShownWithSize(titleBar.getChildAt(i).findViewById(R.id.tvFlowEntryTitle));
        }
        // bing is on by default, voip by the BeeWorks configuration; the robot needs the domain's voice assistant
        assertEquals(List.of("Bing", "Voice meeting"), texts(main.findViewById(R.id.llMainAboveChatList)));
        // the voice meeting's entry opens its history, whose back says so
        ((ViewGroup) main.findViewById(R.id.llMainAboveChatList)).getChildAt(1).performClick();
        // Clicking child 1, which is Voice meeting in the list just checked, must have started
        // VoipHistoryActivity.
        Intent voip = shadowOf(main).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity.class.getName(), voip.getComponent().getClassName());
        // The history screen is built from the captured intent so that its title bar can be
        // checked.
        android.app.Activity history = Robolectric.buildActivity(com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity.class, voip).setup().get();
        TestLogin.assertShowsWord(history.findViewById(R.id.title_bar_common_back), main.getString(R.string.control_back));

        titleBar.getChildAt(0).performClick();
        // Robolectric records popups on the application's shadow, so the latest one is the popup
        // this click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the entries not shown in the row or the title bar; friends come with the domain's settings
        ViewGroup popupContent = (ViewGroup) popup.getContentView();
        assertEquals(List.of("New group chat", "Add friend", "Scan"), texts(popupContent));

        // a new group chat starts from the discussion templates: the popup closes, the template
        // screen opens with the server's templates
        popupContent.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscussionTemplatesActivity.class.getName(), next.getComponent().getClassName());
        // The templates screen is built from the intent the popup entry started, which is how it
        // is reached in the app.
        DiscussionTemplatesActivity templates = Robolectric.buildActivity(DiscussionTemplatesActivity.class, next).setup().get();
        RecyclerView list = templates.findViewById(R.id.rvDiscussionTemplateList);
        List<String> names = new ArrayList<>();
        // RecyclerView creates its child rows only during layout. So each poll measures it and
        // lays it out at 1080 by 1920 pixels before reading the tvName views of the rows.
        TestLogin.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The list is cleared on every poll, so names holds only the rows of the latest layout
            // and not rows collected in earlier passes.
            names.clear();
            for (int row = 0; row < list.getChildCount(); row++) {
                TextView name = list.getChildAt(row).findViewById(R.id.tvName);
                // A row without a tvName view is skipped rather than causing a failure.
                if (null != name) {
                    names.add(name.getText().toString());
                }
            }
            // The wait ends as soon as one known template is visible, and the assertion below then
            // requires both.
            return names.contains("Project group");
        });
        // names.toString() is the failure message, so a missing template shows what was found
        // instead.
        assertTrue(names.toString(), names.containsAll(List.of("Project group", "Meeting group")));
    }
}
