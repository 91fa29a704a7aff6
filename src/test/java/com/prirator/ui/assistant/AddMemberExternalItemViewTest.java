/*
 * Drives the member item views directly in a bare Robolectric activity. The external item checks
 * its identifier field when focus leaves it. The internal item shows a label for a role node
 * flagged as extended.
 */
package com.prirator.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.R;
import com.prirator.api.resp.RoleViewsResp;
import com.prirator.ui.assistant.component.AddMemberExternalItemView;
import com.prirator.ui.assistant.component.AddMemberInternalItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An external member is named by a mobile number or an email; anything else is marked when the field is left. */
@RunWith(RobolectricTestRunner.class)
public class AddMemberExternalItemViewTest {

    /**
     * Clears any earlier error before typing, so a leftover error cannot pass for a new one. It
     * then calls the field's own focus listener with hasFocus false to act as leaving the field.
     */
    private static String errorAfterLeaving(EditText field, String text) {
        field.setError(null);
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
        // A null error means the text was accepted; otherwise the error's text is returned so it
        // can be compared.
        return null == field.getError() ? null : field.getError().toString();
    }

    @Test
    public void onlyMobilesAndEmailsAreAccepted() {
        Activity host = Robolectric.setupActivity(Activity.class);
        EditText field = new AddMemberExternalItemView(host).findViewById(R.id.ed_member_id);

        // Free text with a space and no @ must get the combined email-or-mobile tip.
        assertEquals(host.getString(R.string.doc_email_or_mobile_error_tip), errorAfterLeaving(field, "bob at home"));
        // Because the helper cleared the error first, null here means the listener set none for a
        // valid email or an 11-digit mobile number.
        assertNull(errorAfterLeaving(field, "bob@example.com"));
        assertNull(errorAfterLeaving(field, "13800138000"));
    }

    @Test
    public void anExtendedInternalMemberShowsItsLabel() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The listener does nothing; only the label is under test.
        AddMemberInternalItemView item = new AddMemberInternalItemView(host, userId -> { });
        RoleViewsResp.DocRoleNode node = new RoleViewsResp.DocRoleNode();
        node.setExtended(true);
        item.setData(node);

        assertEquals(host.getString(R.string.doc_role_extension), ((TextView) item.findViewById(R.id.tv_extend)).getText().toString());
    }
}
