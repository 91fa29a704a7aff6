package com.selnotro.atwork.utils

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Starts a screen for a result from the fragment, with no opening animation (the screen draws its
 * own, e.g. a panel sliding up over a transparent background).
 */
fun startActivityForResultByNoAnimation(fragment: Fragment, intent: Intent, requestCode: Int) {
    fragment.startActivityForResult(intent, requestCode)
    fragment.activity?.overridePendingTransition(0, 0)
}
