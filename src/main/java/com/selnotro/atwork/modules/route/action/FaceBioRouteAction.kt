package com.selnotro.atwork.modules.route.action

import android.Manifest
import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.utils.AtworkUtil

class FaceBioRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {

        // Only the "setAvatar" action is handled; any other or missing query value does nothing.
        when(routeParams?.uri?.getQueryParameter("action")) {

            "setAvatar" -> {
                PermissionsManager.getInstance()
                        .requestPermissionsIfNecessaryForResult(context as Activity, arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
                            override fun onGranted() {
                                // The face capture screen opens only after the camera permission
                                // is granted; on denial the user is shown an alert pointing to
                                // settings.
                                FaceBioSetNegativeActivity.startActivity(context, FaceBioSetNegativeActivity.Mode.NEW)
                            }

                            override fun onDenied(permission: String) {
                                AtworkUtil.popAuthSettingAlert(context, permission)
                            }


                        })

            }
        }

    }


}
