package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CordovaPlugin

/**
 * Base of the light-app plugins that work with the user's contacts and organization; each
 * subclass answers its own actions through execute.
 */
open class ContactPlugin : CordovaPlugin()
