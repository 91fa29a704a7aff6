package com.selnotro.atwork.modules.search.component.searchVoice

/** A hold-to-talk voice search view, whichever speech engine backs it. */
interface ISearchVoiceView {

    fun handleInit()

    fun handleDestroy()

    fun setOnSearchVoiceViewHandleListener(listener: OnSearchVoiceViewHandleListener)

    fun noPermissionCallback()
}
