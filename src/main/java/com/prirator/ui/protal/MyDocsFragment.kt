package com.prirator.ui.protal

/**
 * Shared key for passing parameters through an Intent. Sender and receiver must use this same
 * string.
 */
const val INTENT_PARAMS = "INTENT_PARAMS"
