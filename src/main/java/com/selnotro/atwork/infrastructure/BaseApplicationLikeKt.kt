@file:JvmName("BaseApplicationLikeKt")

package com.selnotro.atwork.infrastructure

import android.content.Context

/** The running Application, as the Kotlin files reach it. */
val ctxApp: Context
    get() = BaseApplicationLike.baseApplication
