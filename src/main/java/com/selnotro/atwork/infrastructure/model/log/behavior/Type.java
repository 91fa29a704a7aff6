package com.selnotro.atwork.infrastructure.model.log.behavior;

/** What a behaviour record counts: a visit (with a duration) or a click, and of what. */
public enum Type {
    VISIT, CLICK, CLIENT_VISIT, CLIENT_CLICK, APP_VISIT, APP_CLICK, TAB_VISIT, TAB_CLICK,
    SHAKE_URL_VISIT, LOCAL_EMAIL_LOGIN_CLICK, LOCAL_EMAIL_WRITE
}
