package com.selnotro.atwork.core;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.db.daoService.OrganizationDaoService;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The apply route opens the applications page of the one organization the user administers. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRouteTest extends StubServerTest {

    @Test
    public void adminOfOneOrganizationGetsItsApplicationsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
        List<Organization> orgs = new ArrayList<>();
        for (String code : new String[]{"org-demo", "org-lab"}) {
            Organization org = new Organization();
            org.mOrgCode = code;
            orgs.add(org);
        }
        // Saved synchronously, so both organizations are in the database before the route runs.
        OrganizationDaoService.getInstance().saveLoginOrganizationsSync(app, orgs);

        assertTrue(RouteActionConsumer.route(app, RouteParams.newRouteParams().uri(Uri.parse("workplus://apply?from=ORG_HELPER&type=Service")).build()));
        Intent[] started = new Intent[1];
        // The activity is started asynchronously; the one-element array lets the lambda keep the
        // intent it found while waitFor polls.
        waitFor(() -> null != (started[0] = shadowOf(app).getNextStartedActivity()));
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        WebViewControlAction action = started[0].getParcelableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        // The URL must end with org-demo's applying path and the configured DOMAIN_ID, so a page
        // for org-lab, or one without the domain, fails.
        assertTrue(action.mUrl, action.mUrl.endsWith("organizations/org-demo/applying?domain_id=" + com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID));
    }
}
