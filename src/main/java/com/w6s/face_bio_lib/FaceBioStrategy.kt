/*
 * Declares a face-biometric backend with a setup call and a call that starts the workflow.
 */
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.w6s.face_bio_lib.requester.FaceBioParams

interface FaceBioStrategy {

    fun init(context: Context)

    /**
     * Results arrive through the listener, which the signature allows to be null.
     */
    fun startFaceBioWorkFlow(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener?)

}
