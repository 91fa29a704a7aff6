package com.selnotro.atwork.infrastructure.utils.encryption;

/**
 * The file encryption's call-backs: a file is checked (and a readable copy made where it is
 * stored encrypted) before it is read; see EncryptCacheDisk.
 */
public final class EncryptHelper {

    private EncryptHelper() {
    }

    /** told the readable path of a file once it was checked */
    public interface OnCheckFileEncryptedListener extends EncryptCacheDisk.OnOriginalFilePathListener {
    }
}
