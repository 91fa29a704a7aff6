package com.selnotro.atwork.modules.voip.activity.agora

import com.selnotro.atwork.support.BaseActivity

/**
 * The call screen of the Agora call engine, an outside service this slice does not hold: a plain
 * screen that the biometric lock knows by its class (it never locks over a call).
 */
class AgoraCallActivity : BaseActivity()
