/*
 * Gson pair of pid and lock_id, both required non-null strings with no defaults.
 */
package com.selnotro.atwork.infrastructure.model.deling

import com.google.gson.annotations.SerializedName

class KeyInfo(@SerializedName(value = "pid")
              var pid: String,
              @SerializedName(value = "lock_id")
              var lockId: String)
