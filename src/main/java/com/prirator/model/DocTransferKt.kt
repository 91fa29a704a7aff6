/*
 * Declares two string constants, each equal to its own name.
 */
@file:JvmName("DocTransferKt")

package com.prirator.model

const val UploadDoc = "UploadDoc"

const val ResetDoc = "ResetDoc"
