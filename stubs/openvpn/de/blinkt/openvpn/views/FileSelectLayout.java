// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The library's file picker row; the project only keeps references to it. */
public class FileSelectLayout extends LinearLayout {
    public FileSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
