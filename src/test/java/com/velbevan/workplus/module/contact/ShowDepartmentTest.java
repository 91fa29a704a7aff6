package com.velbevan.workplus.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.velbevan.workplus.module.contact.activity.ShowDepartmentActivity;
import com.velbevan.workplus.module.contact.utlis.DepartmentUtilsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of an organization, walked on the server's departments: its path, the departments
 * below it and its employees; into a department, back along the path. No code of the slice opens
 * ShowDepartmentActivity, so the test opens it by its own start after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDepartmentTest extends StubServerTest {

    private Activity main;

    @Before
    public void login() throws Exception {
        main = TestLogin.toMainScreen("demo", "demo1234");
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_bar_common_title)).getText().toString();
    }

    /** the texts of the path's steps, "|" between them */
    private static String path(Activity screen) {
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.lv_department_path)).getChildAt(0);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            steps.add(((TextView) row.getChildAt(i).findViewById(R.id.department_path_name)).getText().toString());
        }
        return String.join("|", steps);
    }

    /** the rows of a list, each the text of its view with the given id, "|" between them */
    private static String rows(Activity screen, int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return String.join("|", texts);
    }

    private static View row(Activity screen, int listId, int textId, String text) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(screen, listId, textId));
    }

    @Test
    public void departmentsOfTheServerAreWalkedIntoAndBackAlongThePath() throws Exception {
        ShowDepartmentActivity.startActivity(main, new Department("d-sales", "org-demo", "Sales", "/org-demo/d-sales/", "/Demo Company/Sales/"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowDepartmentActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ShowDepartmentActivity.class, next).setup().get();

        TestLogin.await(() -> !rows(screen, R.id.rv_department_nodes, R.id.department_node_name).isEmpty());
        assertEquals("Sales", title(screen));
        assertEquals("Demo Company|Sales", path(screen));
        assertEquals("East", rows(screen, R.id.rv_department_nodes, R.id.department_node_name));
        assertEquals("Alice Wang", rows(screen, R.id.rv_department_employees, R.id.contact_list_item_title));
        assertEquals("Demo Company/Sales", rows(screen, R.id.rv_department_employees, R.id.contact_list_item_info));

        // into East: one step more on the path, its own employee
        row(screen, R.id.rv_department_nodes, R.id.department_node_name, "East").performClick();
        TestLogin.await(() -> "East".equals(title(screen)));
        assertEquals("Demo Company|Sales|East", path(screen));
        assertEquals("", rows(screen, R.id.rv_department_nodes, R.id.department_node_name));
        assertEquals("Bob Li", rows(screen, R.id.rv_department_employees, R.id.contact_list_item_title));

        // back goes up the path to Sales; the screen stays
        screen.onBackPressed();
        TestLogin.await(() -> "Sales".equals(title(screen)));
        assertFalse(screen.isFinishing());
        assertEquals("Demo Company|Sales", path(screen));

        // a step of the path: the organization's own departments
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.lv_department_path)).getChildAt(0)).getChildAt(0).performClick();
        TestLogin.await(() -> "Demo Company".equals(title(screen)));
        assertEquals("Sales|R&D", rows(screen, R.id.rv_department_nodes, R.id.department_node_name));

        // an employee shows the person
        row(screen, R.id.rv_department_nodes, R.id.department_node_name, "R&D").performClick();
        TestLogin.await(() -> "R&D".equals(title(screen)));
        row(screen, R.id.rv_department_employees, R.id.contact_list_item_title, "Demo User").performClick();
        TestLogin.await(() -> null != shadowOf(screen).peekNextStartedActivity());
        Intent person = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("u-demo-0001", ((User) person.getSerializableExtra(PersonalInfoActivity.DATA_USER)).mUserId);

        // R&D lies beside the department the screen was opened with, not below it: back closes
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPathPairsItsNamesWithItsIdsStepByStep() {
        DepartmentPath[] path = DepartmentUtilsKt.makeDepartmentPathList("/Demo Company/Sales/East/", "/org-demo/d-sales/d-sales-east/");
        assertEquals(3, path.length);
        assertEquals("Sales", path[1].getMDepartmentPathName());
        assertEquals("d-sales", path[1].getMDepartmentPathId());

        // fewer ids than names: only the steps that have an id
        DepartmentPath[] cut = DepartmentUtilsKt.makeDepartmentPathList("/Demo Company/Sales/East/", "/org-demo/d-sales/");
        assertEquals(2, cut.length);
        assertEquals("Sales", cut[1].getMDepartmentPathName());

        // no ids at all: no path
        assertEquals(0, DepartmentUtilsKt.makeDepartmentPathList("/Demo Company/", "").length);
        assertTrue(DepartmentUtilsKt.splitPathToList("", "/").isEmpty());
    }
}
