package com.prirator.ui.protal

/**
 * Request code used to recognise the result returned from the volume settings screen.
 */
const val REQUEST_VOLUME_SETTING = 111
