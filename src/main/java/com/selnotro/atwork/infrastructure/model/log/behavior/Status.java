package com.selnotro.atwork.infrastructure.model.log.behavior;

/** NORMAL records are uploaded; LOCAL ones stay on the device (counted here only). */
public enum Status {
    NORMAL, LOCAL
}
