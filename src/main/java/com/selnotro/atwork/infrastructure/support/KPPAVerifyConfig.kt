/*
 * Defines a file-private default interval of one day, in milliseconds.
 */
package com.selnotro.atwork.infrastructure.support

/**
 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
 */
private const val DEFAULT_CHECK_REMOTE_REQUEST_INTERVAL: Long = 24 * 60 * 60 * 1000
