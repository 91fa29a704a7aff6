/*
 * Drives the join and create screens of AddOrCreateOrganizationActivity against the stub server,
 * whose CoreEndpoints records the applications and organizations sent to it. search fills in the
 * real name and the organization name and taps done. A found company opens AddCompanyActivity;
 * tapping into-main there sends the application and opens a WebViewActivity. A miss, a taken name
 * or a name awaiting confirmation shows an alert instead, read through alertTitle. The demo login
 * is saved before each test.
 */
package com.selnotro.atwork.core;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity;
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity;
import com.selnotro.atwork.stubserver.CoreEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Joining an organization: search the company by name, see it, apply, go on to its page. */
@RunWith(RobolectricTestRunner.class)
public class JoinOrganizationTest extends StubServerTest {

    private Application app;

    @Before
    public void loginDemo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
    }

    /**
     * The default tag type "1" takes the join path.
     */
    private Activity search(String name) {
        return search(name, "1");
    }

    /** tag type "0" creates an organization, any other joins one */
    private Activity search(String name, String tagType) {
        // setup runs the activity through create, start and resume, so its views exist before they
        // are filled.
        Activity page = Robolectric.buildActivity(AddOrCreateOrganizationActivity.class,
                new Intent().putExtra("tag_type", tagType)).setup().get();
        ((EditText) page.findViewById(R.id.et_real_name)).setText("Tester");
        ((EditText) page.findViewById(R.id.et_organization_name)).setText(name);
        // The search answers asynchronously, so each caller waits for a started activity or an
        // alert.
        page.findViewById(R.id.tv_done).performClick();
        return page;
    }

    @Test
    public void foundCompanyIsShownAndTheApplicationStored() throws Exception {
        Activity page = search("Demo Company");
        waitFor(() -> null != shadowOf(page).peekNextStartedActivity());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddCompanyActivity.class.getName(), next.getComponent().getClassName());
        // Resolving the intent shows that AddCompanyActivity is declared in the manifest, so a
        // real start would find it.
        assertNotNull(page.getPackageManager().resolveActivity(next, 0));

        Activity company = Robolectric.buildActivity(AddCompanyActivity.class, next).setup().get();
        TextView members = company.findViewById(R.id.tv_member);
        // The member count is filled in after loading, so the test waits for the text to be
        // non-empty before reading it.
        waitFor(() -> members.length() > 0);
        assertEquals("Demo Company", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        assertTrue(members.getText().toString().startsWith("1"));

        company.findViewById(R.id.tv_into_main).performClick();
        waitFor(() -> null != shadowOf(company).peekNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        // Exactly one application must reach the server, and it must name org-demo.
        assertEquals(1, CoreEndpoints.applications(server).size());
        assertEquals("org-demo", CoreEndpoints.applications(server).get(0).get("companyCode").getAsString());
    }

    @Test
    public void unknownCompanyOpensNothing() throws Exception {
        Activity page = search("Nobody Ltd");
        // A miss starts nothing, so there is no event to wait for; the test pauses before checking
        // that no page opened and no application was sent.
        Thread.sleep(500);
        waitFor(() -> false);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(CoreEndpoints.applications(server).isEmpty());
    }

    @Test
    public void aSearchAfterAMatchThatFindsNothingOpensNoCompany() throws Exception {
        Activity page = search("Demo Company");
        waitFor(() -> null != shadowOf(page).peekNextStartedActivity());
        // Drops the company page from the first search, so the null check below looks only at the
        // second search.
        shadowOf(page).clearNextStartedActivities();
        ((EditText) page.findViewById(R.id.et_organization_name)).setText("Nobody Ltd");
        page.findViewById(R.id.tv_done).performClick();
        // The second search must show the no-company alert rather than reuse the earlier match.
        waitFor(() -> page.getString(R.string.no_find_company).equals(alertTitle()));
        assertEquals(page.getString(R.string.no_find_company), alertTitle());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** the title of the alert shown last, null while another dialog (the progress) is the last */
    private static String alertTitle() {
        // getLatestDialog is the dialog shown most recently; a dialog without tv_tittle gives
        // null.
        TextView title = null == ShadowDialog.getLatestDialog() ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_tittle);
        return null == title ? null : title.getText().toString();
    }

    @Test
    public void aNewNameIsCreatedAfterItsConfirmationAndATakenOneOnlyShown() throws Exception {
        // a harmless mistake: the name of an organization that exists is shown, nothing is made
        int before = CoreEndpoints.organizations(server).size();
        // Tag type "0" with an existing name must only show the exists alert and create nothing.
        Activity taken = search("Demo Company", "0");
        waitFor(() -> taken.getString(R.string.create_company_exist).equals(alertTitle()));
        assertEquals(taken.getString(R.string.create_company_exist), alertTitle());

        Activity page = search("Fresh Labs", "0");
        // A new name is first asked to be confirmed; clicking the alert's tv_bright_color button
        // sends the create request and opens the page.
        waitFor(() -> taken.getString(R.string.make_sure_company_name).equals(alertTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        waitFor(() -> null != shadowOf(page).peekNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Exactly one organization is added, at index before, so the taken name created none.
        assertEquals(before + 1, CoreEndpoints.organizations(server).size());
        assertEquals("Fresh Labs", CoreEndpoints.organizations(server).get(before).get("name").getAsString());
    }
}
