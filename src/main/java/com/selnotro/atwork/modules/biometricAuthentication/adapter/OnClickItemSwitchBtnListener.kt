package com.selnotro.atwork.modules.biometricAuthentication.adapter

/**
 * The settings screen names the switch listener from this package; the adapters take the one of
 * the fragment package, so both names are the same interface.
 */
typealias OnClickItemSwitchBtnListener = com.selnotro.atwork.modules.biometricAuthentication.fragment.OnClickItemSwitchBtnListener
