package com.selnotro.atwork.infrastructure.plugin

/**
 * Marker of a feature plugin: an interface extending it is the key under which a presenter
 * registers its implementation with WorkplusPluginCore.
 */
interface WorkplusPlugin
