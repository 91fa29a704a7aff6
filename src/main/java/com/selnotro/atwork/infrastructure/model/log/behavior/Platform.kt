package com.selnotro.atwork.infrastructure.model.log.behavior

/** The client platform a behaviour log item comes from. */
enum class Platform {
    ANDROID
}
