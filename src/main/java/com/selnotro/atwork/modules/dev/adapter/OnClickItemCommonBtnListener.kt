/*
 * Callback for a tap on an action row, given its adapter position.
 */
package com.selnotro.atwork.modules.dev.adapter

interface OnClickItemCommonBtnListener {

    fun onClick(pos: Int)

}
