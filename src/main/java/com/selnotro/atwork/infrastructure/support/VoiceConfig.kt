/*
 * Fills voice settings from the BeeWorks singleton's config: the enabled flag, the chosen speech
 * engine and the three per-vendor SDK objects. If that voice section is null, every field keeps
 * its constructor value.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksXunfei
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksMicrosoft
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoiceAliyun
import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil

class VoiceConfig(
        var isEnabled: Boolean = true,
        var sdk: VoiceTypeSdk = VoiceTypeSdk.UNKNOWN,
        var aliyunSdk: BeeworksVoiceAliyun? = null,
        var microsoftSdk: BeeworksMicrosoft? = null,
        var xunfeiSdk: BeeWorksXunfei? = null
) : BaseConfig() {


    override fun parse() {
        BeeWorks.getInstance().config.beeworksVoice?.let {
            isEnabled = it.enabled

            // Upper-cased to line up with the enum's all-caps constant names.
            val name = it.sdk.toUpperCase()
            // When the lookup yields null, sdk keeps its previous value, UNKNOWN by default.
            EnumLookupUtil.lookup(VoiceTypeSdk::class.java, name)?.run {
                sdk = this
            }

            // Assigned directly, so a null source clears any earlier vendor object.
            aliyunSdk = it.aliyunSdk
            microsoftSdk = it.microsoftSdk
            xunfeiSdk = it.xunfeiSdk
        }

    }


}
