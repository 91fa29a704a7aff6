/*
 * Function forms of the dp2px property, one for each receiver type.
 */
package com.selnotro.atwork.infrastructure.utils.extension

fun Float.getDp2px(): Int = this.dp2px

fun Int.getDp2px(): Int = this.dp2px
