package com.selnotro.atwork.core;

import static com.selnotro.atwork.core.RegisterTest.waitFor;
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
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity;
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity;
import com.selnotro.atwork.stubserver.CoreEndpoints;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining an organization: search the company by name, see it, apply, go on to its page. */
@RunWith(RobolectricTestRunner.class)
public class JoinOrganizationTest {

    private StubServer server;
    private Application app;

    @Before
    public void loginDemo() throws Exception {
        server = TestLogin.startServer();
        app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
    }

    @After
    public void stopServer() {
        TestLogin.stopServer(server);
    }

    private Activity search(String name) {
        Activity page = Robolectric.buildActivity(AddOrCreateOrganizationActivity.class,
                new Intent().putExtra("tag_type", "1")).setup().get();
        ((EditText) page.findViewById(R.id.et_real_name)).setText("Tester");
        ((EditText) page.findViewById(R.id.et_organization_name)).setText(name);
        page.findViewById(R.id.tv_done).performClick();
        return page;
    }

    @Test
    public void foundCompanyIsShownAndTheApplicationStored() throws Exception {
        Activity page = search("Demo Company");
        waitFor(() -> null != shadowOf(page).peekNextStartedActivity());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(page.getPackageManager().resolveActivity(next, 0));

        Activity company = Robolectric.buildActivity(AddCompanyActivity.class, next).setup().get();
        TextView members = company.findViewById(R.id.tv_member);
        waitFor(() -> members.length() > 0);
        assertEquals("Demo Company", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        assertTrue(members.getText().toString().startsWith("1"));

        company.findViewById(R.id.tv_into_main).performClick();
        waitFor(() -> null != shadowOf(company).peekNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, CoreEndpoints.applications(server).size());
        assertEquals("org-demo", CoreEndpoints.applications(server).get(0).get("companyCode").getAsString());
    }

    @Test
    public void unknownCompanyOpensNothing() throws Exception {
        Activity page = search("Nobody Ltd");
        Thread.sleep(500);
        waitFor(() -> false);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(CoreEndpoints.applications(server).isEmpty());
    }
}
