package com.selnotro.atwork.api.sdk.model

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * Both defaults read the logged-in user's access token when the request is built, so userId holds
 * the token unless a caller passes one.
 */
open class BasicWithAuthRequest(

    val token: String = LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication),

    val userId: String = LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication)
)
