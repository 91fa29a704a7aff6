@file:JvmName("InitializeServiceKt")

package com.selnotro.atwork.services

/**
 * Action: initialize application stuff
 */
const val ACTION_INIT_APPLICATION = "ACTION_INIT_APPLICATION"
