/*
 * Empty marker interface that gives all the setting enums one common type.
 */
package com.selnotro.atwork.infrastructure.model.settingPage

interface W6sSetting {
}
