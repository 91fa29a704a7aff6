package com.selnotro.atwork.modules.dev.fragment

/**
 * Request code that tags the scanner launch so its returned result can be told apart from other
 * activity results.
 */
private const val SCANNER_REQUEST_CODE = 1
