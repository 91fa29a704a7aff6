/*
 * Position codes that setTextDrawable maps to a compound-drawable side.
 */
package com.velbevan.workplus.ui.component.item

const val drawableLeft = 1

const val drawableTop = 2

const val drawableRight = 3

const val drawableBottom = 4
