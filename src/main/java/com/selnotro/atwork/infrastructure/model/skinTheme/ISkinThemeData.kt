/*
 * Contract for skin theme data: each implementation supplies a local path infix string.
 */
package com.selnotro.atwork.infrastructure.model.skinTheme

interface ISkinThemeData {

    val localPathInfix: String
}
