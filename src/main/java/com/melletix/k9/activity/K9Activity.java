package com.melletix.k9.activity;

import android.app.Activity;

/** Base of the mail module's screens. */
public class K9Activity extends Activity {
}
