package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.service.HandleLoginService
import com.selnotro.atwork.support.BaseActivity

class MainRouteAction : RouteAction() {


    override fun action(context: Context) {
        // A pending schema route saved during login is opened on top of the main screen.
        val schemaRouteIntent = HandleLoginService.getInstance().getSchemaRouteIntent(context)
        val actionIntent: Intent = getActionIntent(context)


        if (schemaRouteIntent != null) {
            // startActivities puts MainActivity under the routed screen, so Back returns to main.
            // The pending route and the activity's action intent are then cleared, so neither runs
            // again.
            context.startActivities(arrayOf<Intent>(actionIntent, schemaRouteIntent))
            HandleLoginService.getInstance().clearSchemaRouteAction()
            if (context is BaseActivity) {
                context.clearActionIntent()
            }
        } else {
            context.startActivity(actionIntent)

            if (context is BaseActivity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
        }


        // Screens tagged as part of the login flow are finished in every branch, so login is not
        // left in the back stack.
        BaseActivity.triggerFinishChain("TAG_FINISH_LOGIN")
    }


    override fun getActionIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }




}
