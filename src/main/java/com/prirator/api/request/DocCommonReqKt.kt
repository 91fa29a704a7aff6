/*
 * Defines DocRequestLimit, the compile-time default requestLimit for DocCommonReq.
 */
@file:JvmName("DocCommonReqKt")

package com.prirator.api.request

const val DocRequestLimit = 300
