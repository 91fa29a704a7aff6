package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** The line under a bubble naming where a message came from (an app, a forwarded chat); hidden when there is none. */
public class MessageSourceView extends AppCompatTextView {

    public MessageSourceView(Context context) {
        super(context);
    }

    public MessageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        setText(source);
        setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
    }
}
