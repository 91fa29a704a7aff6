/*
 * Logs in as demo through the stub server and drives three flows that open the user picker: the
 * main popup's instant voice meeting, sharing a new calendar, and sharing an existing calendar
 * from its detail screen. Each flow builds the picker through TestLogin.picker, ticks one user and
 * confirms. The calendar flows hand the picker's result back to the opening screen with
 * receiveResult, then poll the server through shares until the picked user's id appears.
 * pickerStarted and shares are the polling helpers those waits rely on.
 */
package com.selnotro.atwork.modules.group;

import static com.selnotro.atwork.TestLogin.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity;
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity;
import com.selnotro.atwork.modules.calendar.activity.NewCalendarActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The contact picker as the voice meeting and a calendar's share users open it, from the login user's start. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerJobTest extends StubServerTest {

    @Test
    public void theVoiceMeetingAndACalendarsShareUsersPickThroughThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = TestLogin.toMainScreen("demo", "demo1234");

        // the main popup's voice meeting, an instant one: bob picked comes back to the main screen
        MainFabPopupHelper.handleItemClick(main, MainFlowEntryAction.MEETING_CALL);
        // Runs posted work, so the meeting type dialog has been added before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment types = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("meetingActionDialog");
        ViewGroup items = types.requireView().findViewById(R.id.ll_bottom_pop_items);
        // Clicks only the item whose text equals the instant meeting string; the other items are
        // left alone.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (main.getString(R.string.meeting_instant).contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult meeting = shadowOf(main).getNextStartedActivityForResult();
        // The main screen starts the picker for result with request code 4.
        assertEquals(4, meeting.requestCode);
        assertEquals(UserSelectActivity.class.getName(), meeting.intent.getComponent().getClassName());
        Activity picker = TestLogin.picker(meeting.intent);
        TestLogin.tick(picker, "bob", "Bob Li");
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Picking bob leaves the shared selected list with exactly one entry, his id u-demo-0003.
        assertEquals("u-demo-0003", SelectedContactList.getContactList().get(0).getId());
        assertEquals(1, SelectedContactList.getContactList().size());

        // a new calendar shared with alice
        Activity create = Robolectric.buildActivity(NewCalendarActivity.class, NewCalendarActivity.Companion.getIntent(app)).setup().get();
        ((EditText) create.findViewById(R.id.etTitle)).setText("Sports");
        create.findViewById(R.id.rlShare).performClick();
        // The share row may start other activities first; the helper skips them until the picker
        // appears.
        ShadowActivity.IntentForResult share = pickerStarted(create);
        Activity sharePicker = TestLogin.picker(share.intent);
        TestLogin.tick(sharePicker, "alice", "Alice Wang");
        sharePicker.findViewById(R.id.tv_sure).performClick();
        // Robolectric does not deliver activity results by itself, so the picker's code and data
        // are handed to the creating screen by hand.
        shadowOf(create).receiveResult(share.intent, shadowOf(sharePicker).getResultCode(), shadowOf(sharePicker).getResultIntent());
        create.findViewById(R.id.btSave).performClick();
        // Saving reaches the server asynchronously, so the test polls until alice's id u-demo-0002
        // shows in the Sports calendar's shares.
        TestLogin.await(() -> shares("Sports").contains("u-demo-0002"));

        // its detail asks for the share users by the picker's action: bob picked
        Activity list = Robolectric.buildActivity(CalendarListActivity.class, CalendarListActivity.Companion.getIntent(app)).setup().get();
        RecyclerView calendars = list.findViewById(R.id.rlMyCalendar);
        // Waits for the adapter to be set and the Sports row to be bound before that row is
        // clicked.
        TestLogin.await(() -> null != calendars.getAdapter() && texts(calendars, R.id.tvCalendarTitle).contains("Sports"));
        // The row is found by the position of its title among the bound titles.
        calendars.getChildAt(texts(calendars, R.id.tvCalendarTitle).indexOf("Sports")).findViewById(R.id.rlItem).performClick();
        Activity detail = Robolectric.buildActivity(CalendarDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.rlShare).performClick();
        ShadowActivity.IntentForResult byAction = shadowOf(detail).getNextStartedActivityForResult();
        // Skips earlier for-result starts that name no action until the one started by action
        // appears.
        while (null == byAction.intent.getAction()) {
            byAction = shadowOf(detail).getNextStartedActivityForResult();
        }
        assertEquals("android.workplus.action.SELECT_USER_TO_CALENDAR", byAction.intent.getAction());
        // The intent names only an action; the package manager resolves it, and it must land on
        // UserSelectActivity.
        ResolveInfo answer = app.getPackageManager().resolveActivity(byAction.intent, 0);
        assertEquals(UserSelectActivity.class.getName(), answer.activityInfo.name);
        // A copy of the intent with the resolved class set, since the picker is built from an
        // explicit component.
        Activity detailPicker = TestLogin.picker(new Intent(byAction.intent).setClassName(app, answer.activityInfo.name));
        TestLogin.tick(detailPicker, "bob", "Bob Li");
        detailPicker.findViewById(R.id.tv_sure).performClick();
        shadowOf(detail).receiveResult(byAction.intent, shadowOf(detailPicker).getResultCode(), shadowOf(detailPicker).getResultIntent());
        // The share saved from the detail screen makes bob's id u-demo-0003 appear among the
        // calendar's shares.
        TestLogin.await(() -> shares("Sports").contains("u-demo-0003"));
    }

    /** the contact picker the screen started for its result (once the login user is had) */
    private static ShadowActivity.IntentForResult pickerStarted(Activity from) throws InterruptedException {
        // One-element array, so the lambda can store the match it finds.
        ShadowActivity.IntentForResult[] started = {null};
        TestLogin.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            // Each poll takes one start off the queue; starts other than the picker are dropped.
            if (null != next && UserSelectActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return null != started[0];
        });
        return started[0];
    }

    /** the user ids the login user's calendar of that name is shared with on the server */
    private String shares(String summary) {
        try {
            String token = TestLogin.accessToken(TestLogin.loginAnswer("demo", "demo1234"));
            JSONArray calendars = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "calendars?access_token=" + token).result).getJSONArray("result");
            for (int i = 0; i < calendars.length(); i++) {
                if (summary.equals(calendars.getJSONObject(i).optString("summary"))) {
                    // optJSONArray yields null when shares is missing, and String.valueOf then
                    // gives the text null, which contains no user id.
                    return String.valueOf(calendars.getJSONObject(i).optJSONArray("shares"));
                }
            }
        } catch (Exception e) {
            // not there yet
        }
        return "";
    }
}

