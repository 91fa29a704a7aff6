/*
 * Logs in as demo, then makes three shares through the server's REST calls in share(): an
 * open-ended one, one ending in three days and one that ends almost at once. After that it opens
 * the share list and compares its rows, read by rows(), with the expected day title and per-file
 * validity texts. Finally it opens the share search and types two queries. Shares must exist
 * before the list opens, because the list reads the server only when it is shown.
 */
package com.selnotro.atwork.modules.dropbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.dropbox.activity.DropboxShareSearchActivity;
import com.selnotro.atwork.modules.dropbox.activity.MyDropboxShareActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The login user's dropbox shares: files shared from demo's dropbox on the server stand-in are
 * listed under the day they were shared, each with how long it lasts, and the share search finds
 * them by name. No screen of the slice opens the share list: the test opens it after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxShareJobTest extends StubServerTest {

    /**
     * Set before each test; its context supplies the token and user id, and it starts the share
     * list.
     */
    private Activity main;

    @Before
    public void loginToMain() throws Exception {
        main = TestLogin.toMainScreen("demo", "demo1234");
    }

    @Test
    public void sharesAreListedByDayWithTheirValidityAndFoundByName() throws Exception {
        long inThreeDays = System.currentTimeMillis() + 3 * TimeUtil.DAY_MILLIS;
        share("Quarterly report.xlsx", 0);
        share("Team photo.jpg", inThreeDays);
        // Ends 100 ms from now; the 200 ms sleep below makes sure it has passed before the list
        // loads.
        share("Old minutes.docx", System.currentTimeMillis() + 100);
        Thread.sleep(200); // the minutes' share has ended

        MyDropboxShareActivity.Companion.startActivity(main);
        Activity shares = open(main, MyDropboxShareActivity.class);
        RecyclerView list = shares.findViewById(R.id.rv_dropbox_shares);
        // Four rows: all three shares are from today, so one day title comes first, followed by
        // the shares, newest first.
        TestLogin.await(() -> 4 == rows(list).size());
        // The day title uses time format 3; the "Valid until" text below uses format 2. Both
        // depend on the activity's locale.
        String today = TimeUtil.getStringForMillis(System.currentTimeMillis(), TimeUtil.getTimeFormat3(shares));
        assertEquals(Arrays.asList(today,
                "Old minutes.docx|Expired",
                "Team photo.jpg|Valid until " + TimeUtil.getStringForMillis(inThreeDays, TimeUtil.getTimeFormat2(shares)),
                "Quarterly report.xlsx|Valid for good"), rows(list));

        // The title bar's right text opens the search screen.
        shares.findViewById(R.id.title_bar_common_right_text).performClick();
        Activity search = open(shares, DropboxShareSearchActivity.class);
        RecyclerView results = search.findViewById(R.id.rv_dropbox_share_search);
        EditText input = search.findViewById(R.id.et_dropbox_share_search);
        View none = search.findViewById(R.id.tv_dropbox_share_search_none);
        // "REPORT" matches "Quarterly report.xlsx", so the search ignores case; its results also
        // start with the day title.
        input.setText("REPORT");
        TestLogin.await(() -> 2 == rows(results).size());
        assertEquals(Arrays.asList(today, "Quarterly report.xlsx|Valid for good"), rows(results));
        assertEquals(View.GONE, none.getVisibility());

        input.setText("budget");
        // With no match, the empty notice is shown and the list has no rows.
        TestLogin.await(() -> View.VISIBLE == none.getVisibility());
        assertEquals(new ArrayList<String>(), rows(results));
    }

    /** a file put in demo's dropbox and shared until the given time (0: for good), as the server keeps them */
    private void share(String name, long expireTime) throws Exception {
        // Three calls make one share. The first uploads the content as media, then a file is made
        // in the root of the user's dropbox (empty parent_id) pointing at that media. Last, the
        // file is shared with the given expiry. result() checks each reply before the next call
        // uses its id.
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(main);
        String dropbox = server.apiUrl() + "dropbox/User/" + LoginUserInfo.getInstance().getLoginUserId(main);
        String content = "content of " + name;
        String mediaId = result(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "medias?file_name="
                + HttpURLConnectionComponent.encode(name) + "&file_size=" + content.length() + "&access_token=" + token, content).result)
                .getString("result");
        String fileId = result(HttpURLConnectionComponent.getInstance().postHttp(dropbox + "?access_token=" + token,
                new JSONObject().put("name", name).put("parent_id", "").put("media_id", mediaId).put("size", content.length()).toString()).result)
                .getJSONObject("result").getString("id");
        result(HttpURLConnectionComponent.getInstance().postHttp(dropbox + "/shares?access_token=" + token,
                new JSONObject().put("file_id", fileId).put("expire_time", expireTime).toString()).result);
        // Keeps each share time distinct, so the newest-first order in the list is fixed.
        Thread.sleep(5); // one share after the other
    }

    private static JSONObject result(String body) throws Exception {
        JSONObject answer = new JSONObject(body);
        // A status of 0 means success; the body is the failure message, so a rejected call shows
        // the server's reply.
        assertEquals(body, 0, answer.getInt("status"));
        return answer;
    }

    private static Activity open(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Peeking leaves the intent queued until it is there; getNextStartedActivity then takes it
        // off.
        TestLogin.await(() -> null != shadowOf(from).peekNextStartedActivity());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** each row's texts: a day's title, or a share's name and validity */
    private static List<String> rows(RecyclerView list) {
        // An exact 720 by 4000 size lays out enough rows to become children. Only laid-out
        // children are read, so rows past that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.file_name);
            // Share rows have a file_name view; a row without one is read as a day title.
            rows.add(null == name ? ((TextView) row.findViewById(R.id.time_line_title)).getText().toString()
                    : name.getText() + "|" + ((TextView) row.findViewById(R.id.share_expired_time)).getText());
        }
        return rows;
    }
}
