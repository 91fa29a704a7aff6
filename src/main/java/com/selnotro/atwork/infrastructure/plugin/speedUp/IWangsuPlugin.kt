/*
 * Subtype of ISpeedUpPlugin that adds no members of its own.
 */
package com.selnotro.atwork.infrastructure.plugin.speedUp

interface IWangsuPlugin: ISpeedUpPlugin
