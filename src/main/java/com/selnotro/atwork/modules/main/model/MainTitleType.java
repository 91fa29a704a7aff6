/*
 * A fixed set of two constants with no fields or methods.
 */
package com.selnotro.atwork.modules.main.model;

public enum MainTitleType {

    NETWORK_ERROR, IM_ERROR;
}
