package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** The file encryption's options: readable copies keep the file's own name; saved images are left unencrypted. */
class EncryptConfig : BaseConfig() {

    var isRevertNamePure: Boolean = false

    var isImageSaveIgnoringEncrypt: Boolean = false

    override fun parse(pro: Properties) {
        pro.getProperty("ENCRYPT_REVERT_NAME_PURE")?.run { isRevertNamePure = toBoolean() }
        pro.getProperty("ENCRYPT_IMAGE_SAVE_IGNORING")?.run { isImageSaveIgnoringEncrypt = toBoolean() }
    }
}
