package com.selnotro.atwork.modules.voip.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The screen of a voice call in progress: who is called, and hanging up. Only one is shown at a
 * time; another screen that takes over (a bing detail opened from its notice) closes it through
 * finishRemote.
 */
public class CallActivity extends Activity {

    public static final String DATA_CALL_NAME = "DATA_CALL_NAME";

    /** True from the moment a call screen is asked for until it shows or is given up. */
    public static boolean sIsOpening = false;

    private static WeakReference<CallActivity> sShowing = new WeakReference<>(null);

    /** Closes the call screen that is showing, if any. */
    public static void finishRemote() {
        CallActivity showing = sShowing.get();
        if (null != showing && !showing.isFinishing()) {
            showing.finish();
        }
        sShowing = new WeakReference<>(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsOpening = false;
        sShowing = new WeakReference<>(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra(DATA_CALL_NAME));
        root.addView(name);
        TextView hangUp = new TextView(this);
        hangUp.setText(android.R.string.cancel);
        hangUp.setPadding(48, 48, 48, 48);
        hangUp.setOnClickListener(v -> finish());
        root.addView(hangUp);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this == sShowing.get()) {
            sShowing = new WeakReference<>(null);
        }
    }
}
