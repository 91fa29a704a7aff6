/*
 * Callback interface whose methods each return a click listener built from a context and ids, for
 * members, chat people, contacts or history.
 */
package com.selvania.yoyolib.ui;

import android.content.Context;
import android.view.View;

public interface OnHistoryListener {
	
	public View.OnClickListener queryMembers(Context context, String userId, boolean isCall);

    public View.OnClickListener addChatPerson(Context context, String userName, String groupId);

    View.OnClickListener goToContact(Context context);

    View.OnClickListener goToHistory(Context context);
}
