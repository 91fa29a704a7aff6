/*
 * Parcelable pair of a message id and a time, defaulting to empty and -1.
 */
package com.selnotro.atwork.infrastructure.model.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SimpleMessageData(var messageId: String = "", var messageTime: Long = -1): Parcelable
