/*
 * Callbacks mapping numbers to Contact data, naming the desktop class, and receiving end-of-call
 * info, orientation and group names.
 */
package com.selvania.yoyolib.ui;

import java.util.ArrayList;
import java.util.HashMap;

public interface OnQueryContactInfoListener{
	
	HashMap<String, Contact> onQueryInfo(ArrayList<String> numberList);

	Class getDesktopClass();

    public void endCallCallback(EndCallInfo info);

    void getLandScapeState(boolean isLand);

    public String onQueryGroupname(String groupId);
}
