/*
 * Checks how an EmployeeResult parsed from organization JSON is drawn into a ContactListItemView
 * through ContactInfoViewUtil. It also checks how getInfo turns the positions' full_name_path into
 * a department path, or an empty string when there are no positions.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact row shows an employee of an organization answer: its name, the default avatar, its department path. */
@RunWith(RobolectricTestRunner.class)
public class ContactListItemTest {

    @Test
    public void anEmployeeWithoutAvatarShowsItsNameAndTheDefaultAvatar() {
        // The JSON has no avatar field, so the avatar view must still end up with a drawable of
        // its own.
        EmployeeResult employee = JsonUtil.fromJson("{\"user_id\":\"u1\",\"name\":\"Alice\","
                + "\"positions\":[{\"full_name_path\":\"/Corp/Sales/\"}]}", EmployeeResult.class);
        ContactListItemView row = new ContactListItemView(RuntimeEnvironment.getApplication());

        ContactInfoViewUtil.dealWithContactInitializedStatus(row.getAvatarView(), row.getTitleView(), employee, true, true);

        assertEquals("Alice", row.getTitleView().getText().toString());
        assertNotNull(row.getAvatarView().getDrawable());
        // The path "/Corp/Sales/" comes back as "Corp/Sales", with its leading and trailing
        // slashes dropped.
        assertEquals("Corp/Sales", employee.getInfo());
    }

    @Test
    public void anEmployeeWithoutPositionHasNoInfo() {
        EmployeeResult employee = JsonUtil.fromJson("{\"user_id\":\"u2\",\"name\":\"Bob\"}", EmployeeResult.class);
        // With no positions array, getInfo gives an empty string rather than null.
        assertEquals("", employee.getInfo());
    }
}
