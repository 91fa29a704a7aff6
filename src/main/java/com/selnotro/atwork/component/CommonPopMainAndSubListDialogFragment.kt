/*
 * Defines one file-private string constant whose value matches its name.
 */
package com.selnotro.atwork.component

private const val DATA_CONTENT_DATA = "DATA_CONTENT_DATA"
