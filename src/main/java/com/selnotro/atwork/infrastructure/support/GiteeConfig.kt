/*
 * Declares one top-level string constant that serves as a configuration property key name.
 */
package com.selnotro.atwork.infrastructure.support

const val GITEE_CONFIG_PRO_KEY = "GITEE_CONFIG_ENABLE"
