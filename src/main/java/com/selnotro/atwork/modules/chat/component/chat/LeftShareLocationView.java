package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.os.Bundle;
import com.selnotro.atwork.modules.chat.component.chat.content.ShareContentView;

/** A shared place (name and address); savedInstanceState is the screen's, for a map view. */
public class LeftShareLocationView extends LeftContentChatItemView {

    public LeftShareLocationView(Context context, Bundle savedInstanceState) {
        super(context, new ShareContentView(context));
    }
}
