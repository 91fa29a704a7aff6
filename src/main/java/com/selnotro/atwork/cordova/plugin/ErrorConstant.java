/*
 * Holds error message text for the plugin classes.
 */
package com.selnotro.atwork.cordova.plugin;

/**
 * plugin中使用的错误常量
 */
public class ErrorConstant {

    public static String ERROR_INVALID_ARGUMENTS = "invalid arguments";

}
