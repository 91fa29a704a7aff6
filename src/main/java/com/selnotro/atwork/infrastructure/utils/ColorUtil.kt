package com.selnotro.atwork.infrastructure.utils

import java.util.Random

/** Colours as the skin themes write them. */
object ColorUtil {

    private val random = Random()

    /** a random opaque colour, "#RRGGBB" */
    @JvmStatic
    fun randomStr(): String = String.format("#%06X", random.nextInt(0x1000000))
}
