/*
 * A function form of the context's coroutineScope property: the lifecycle scope of its screen, or
 * else the process scope.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import kotlinx.coroutines.CoroutineScope

fun Context.getCoroutineScope(): CoroutineScope = coroutineScope
