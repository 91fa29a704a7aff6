/*
 * Callback for a tap on a row's switch, given its adapter position.
 */
package com.selnotro.atwork.modules.dev.adapter

interface OnClickItemSwitchBtnListener {

    fun onClick(pos: Int)

}
