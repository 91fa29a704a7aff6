package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.services.ImSocketService

class ChatDetailRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // The socket service is started and its connection checked before opening the chat, so the
        // chat screen has a live connection.
        context.startService(Intent(context, ImSocketService::class.java))
        ImSocketService.checkConnection(context)

        context.startActivity(ChatDetailActivity.getIntent(context, routeParams?.from))
    }
}
