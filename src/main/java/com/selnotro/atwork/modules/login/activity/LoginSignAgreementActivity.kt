/*
 * Shows the face login agreement with two choices and reports the answer to the screen that opened
 * it through the activity result. The FaceBizInfo given to getFaceProtocolIntent rides in the
 * intent and is copied into the result on agreement, so the caller gets back what it passed in.
 * Declining returns RESULT_CANCELED with no data.
 */
package com.selnotro.atwork.modules.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.support.BaseActivity

/**
 * The face login agreement: the user agrees (RESULT_OK, handing back the face info it was opened
 * with) or declines (RESULT_CANCELED).
 */
class LoginSignAgreementActivity : BaseActivity() {

    companion object {
        const val INTENT_FACE_AGREEMENT_INFO = "INTENT_FACE_AGREEMENT_INFO"

        @JvmStatic
        fun getFaceProtocolIntent(context: Context, faceBizInfo: FaceBizInfo?): Intent {
            val intent = Intent(context, LoginSignAgreementActivity::class.java)
            // A null FaceBizInfo adds no extra, and agreeing then returns RESULT_OK with an empty
            // data intent.
            faceBizInfo?.let { intent.putExtra(INTENT_FACE_AGREEMENT_INFO, it) }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sign_agreement)

        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.face_protocol)
        findViewById<TextView>(R.id.tv_agreement_content).setText(R.string.face_protocol_content)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            val data = Intent()
            // Reads the opening intent (the activity's own), not the new data intent, and copies
            // the info across only if present.
            intent.getParcelableExtra<FaceBizInfo>(INTENT_FACE_AGREEMENT_INFO)?.let { data.putExtra(INTENT_FACE_AGREEMENT_INFO, it) }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
