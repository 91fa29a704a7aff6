package com.velbevan.workplus.module.docs_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirator.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.stubserver.StubServer;
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The docs center's jobs from the app's route, against the server stand-in's volumes. */
@RunWith(RobolectricTestRunner.class)
public class DocsCenterJobTest {

    /** demo's employee id in org-demo: his own volume is named by it */
    static final String VOLUME = "e-1";

    private StubServer server;
    private Application app;
    private String token;

    @Before
    public void loginDemo() throws Exception {
        server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
        app = RuntimeEnvironment.getApplication();
        String login = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getLoginUrl(),
                "{\"client_id\":\"demo\",\"client_secret\":\"demo1234\"}").result;
        NetGsonHelper.fromNetJson(login, LoginTokenResponseJSON.class).saveToShared(app);
        token = new JSONObject(login).getJSONObject("result").getString("access_token");
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org-demo");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    /** an item made in demo's volume on the server, its id */
    String create(String parentId, String name, boolean dir) throws Exception {
        String url = server.apiUrl() + "volumes/" + VOLUME + "?ops=create&is_dir=" + (dir ? 1 : 0)
                + "&volume_type=employee&owner_code=org-demo&access_token=" + token;
        JSONObject answer = new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(url,
                "{\"name\":\"" + name + "\",\"parent_id\":\"" + parentId + "\"}").result);
        return answer.getJSONObject("result").getString("id");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_docs_name);
            if (null != name) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** the docs center as the app's route opens it */
    Activity openDocsCenter() {
        assertTrue(RouteActionConsumer.route(app, RouteParams.newRouteParams().uri(Uri.parse("workplus://docs-center")).build()));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DocsCenterActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DocsCenterActivity.class, open).setup().get();
    }

    /** the row of that name in the list */
    static View row(RecyclerView list, String name) {
        int i = names(list).indexOf(name);
        assertTrue(name + " in " + names(list), i >= 0);
        return list.getChildAt(i);
    }

    /** taps the entry of that text in the bottom pop-up of the activity */
    static void pick(FragmentActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkplusBottomPopDialog) {
                ViewGroup items = fragment.requireView().findViewById(R.id.ll_bottom_pop_items);
                for (int i = 0; i < items.getChildCount(); i++) {
                    seen.add(((TextView) items.getChildAt(i)).getText().toString());
                    if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                        items.getChildAt(i).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no pop-up entry " + text + " in " + seen);
    }

    /** types the name into the input dialog that is showing and confirms it */
    static void answer(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && null != shown.findViewById(R.id.et_input_content)) {
                dialog = shown;
            }
        }
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText(name);
        dialog.findViewById(R.id.tv_bright_color).performClick();
    }

    @Test
    public void theDocsCenterListsMyDocsAFolderIsBrowsedAndAFolderMadeInIt() throws Exception {
        String plans = create("", "Plans", true);
        create(plans, "draft.txt", false);
        create("", "notes.txt", false);
        Activity center = openDocsCenter();
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(1);
        RecyclerView myDocs = center.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(myDocs).size() >= 2);
        assertEquals(java.util.Arrays.asList("Plans", "notes.txt"), names(myDocs));
        row(myDocs, "Plans").performClick();
        waitFor(() -> null != shadowOf(center).peekNextStartedActivity());
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocDirActivity.class.getName(), open.getComponent().getClassName());

        FragmentActivity dir = Robolectric.buildActivity(DocDirActivity.class, open).setup().get();
        RecyclerView inPlans = dir.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(inPlans).contains("draft.txt"));
        assertEquals("Plans", ((TextView) dir.findViewById(R.id.title_bar_common_title)).getText().toString());

        dir.findViewById(R.id.fab_doc).performClick();
        pick(dir, dir.getString(R.string.docs_new_folder));
        answer("Drafts");
        waitFor(() -> names(inPlans).contains("Drafts"));
        assertTrue(names(inPlans).contains("Drafts"));

        // a harmless mistake: the name is taken in this folder; the server refuses it and the list keeps one
        dir.findViewById(R.id.fab_doc).performClick();
        pick(dir, dir.getString(R.string.docs_new_folder));
        answer("draft.txt");
        waitFor(() -> null != ShadowToast.getLatestToast());
        assertEquals(1, names(inPlans).stream().filter("draft.txt"::equals).count());
        JSONObject listed = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME
                + "?parent_id=" + plans + "&access_token=" + token).result);
        assertEquals(2, listed.getJSONObject("result").getInt("total_count"));
    }
}
