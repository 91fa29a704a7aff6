/*
 * Shows the receive-verify-code screen and lets both the title-bar back button and the back key
 * close the hosting activity. onAttach stores the host activity. onViewCreated then runs initDatas
 * and registerListener, in that order. backBtn is filled by findViews, and the button only gets a
 * listener if it was found before registerListener runs.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

class ReceiveVerifyCodeFragment: BackHandledFragment() {

    var backBtn: ImageView? = null

    /**
     * Set in onAttach and used by onBackPressed to finish the host. It is null before the fragment
     * is attached.
     */
    var activity: Activity? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_receive_verify_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        // The back button is looked up only inside the title_bar view. If either lookup fails,
        // backBtn stays null.
        backBtn = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_back)
    }

    fun initDatas() {

    }

    /**
     * If backBtn is still null, the ?. call attaches nothing and the button does nothing.
     */
    fun registerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Always returns true, which reports the back event as consumed. If no activity was stored,
     * nothing is finished.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }


}
