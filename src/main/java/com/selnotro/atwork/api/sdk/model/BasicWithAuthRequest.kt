package com.selnotro.atwork.api.sdk.model

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * Both defaults are read when the request is built: the logged-in user's access token and user id.
 */
open class BasicWithAuthRequest(

    val token: String = LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication),

    val userId: String = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)
)
