/*
 * A plain TextView subclass that adds only the two standard constructors.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BingVoicePlayView extends TextView {
    public BingVoicePlayView(Context context) {
        super(context);
    }

    public BingVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
