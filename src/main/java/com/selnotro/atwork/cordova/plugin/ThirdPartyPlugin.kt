/*
 * Shows a handwriting panel through EbenInkManager, but only on devices whose model name starts
 * with "EBEN". The panel's result string goes to the callback context saved by the latest execute
 * call.
 */
package com.selnotro.atwork.cordova.plugin

import android.os.Build
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.manager.EbenInkManager
import com.w6s.inter.OnPenalResultCallback
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray

class ThirdPartyPlugin : CordovaPlugin() {

    /**
     * Set at the start of every execute, before the action is checked, so onResult answers
     * whichever context was stored last.
     */
    var callbackCtx:CallbackContext? = null

    val SHOW_PANEL = "showPanel"

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {

        callbackCtx = callbackContext

        if(SHOW_PANEL.equals(action)){

            this.showPanel()

            return true
        }

        return false
    }

    fun showPanel(){

       // Other models only see a toast; the callback gets no reply.
       if(!Build.MODEL.startsWith("EBEN")) {

           AtworkToast.showLongToast("设备不支持手写功能")

           return
       }

        // The ink manager is initialized before each showPanel call.
        EbenInkManager.getInstance().initEbenInk()

        EbenInkManager.getInstance().showPanel(cordova.activity, cordova.fragment.fragmentManager, object : OnPenalResultCallback{
            override fun onResult(resultStr: String) {

                callbackCtx?.success(resultStr)

            }

            // Cancelling sends nothing to the callback.
            override fun onCancel() {

            }

        })
    }
}
