package com.selnotro.atwork.modules.gesturecode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * Sets a new gesture code: entered twice, at least four dots; answers RESULT_OK once stored.
 */
class GestureCodeInputActivity : GestureCodeLockActivity() {

    private var firstCode: String? = null

    override fun tipRes(): Int = R.string.gesture_code_input_new

    override fun onCodeEntered(code: String) {
        val first = firstCode
        when {
            code.length < MIN_DOTS -> tvTip.text = getString(R.string.gesture_code_too_short, MIN_DOTS)
            first == null -> {
                firstCode = code
                tvTip.setText(R.string.gesture_code_input_again)
            }
            first != code -> {
                firstCode = null
                tvTip.setText(R.string.gesture_code_not_same)
            }
            else -> {
                saveCode(this, code)
                // a new code lifts the bar that misses of the old one set
                PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(this, 0)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        const val MIN_DOTS = 4

        @JvmStatic
        fun getIntent(context: Context?, mode: Int): Intent =
            Intent(context, GestureCodeInputActivity::class.java).putExtra(DATA_MODE, mode)
    }
}
