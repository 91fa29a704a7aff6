package com.selnotro.atwork.infrastructure.model.organizationSetting

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** One VPN of an organization's settings. */
@Parcelize
class VpnSettings(
        @JvmField @SerializedName("id") var mId: String = "",
        @JvmField @SerializedName("name") var mName: String? = null,
        @JvmField @SerializedName("type") var mType: String? = null,
        @JvmField @SerializedName("host") var mHost: String? = null,
        @JvmField @SerializedName("port") var mPort: Int = 0,
        @JvmField @SerializedName("chief") var mChief: Boolean = false,
        @JvmField @SerializedName("apps") var mApps: MutableList<String>? = null,
        @JvmField @SerializedName("white_lists") var mWhiteLists: MutableList<String>? = null,
        @JvmField @SerializedName("credentials") var mVpnCredentials: VpnCredentials? = null,
        @JvmField @SerializedName("certificate") var mVpnCertificate: VpnCertificate? = null
) : Parcelable {

    fun isSelected(selectedVpnId: String?): Boolean = mId.equals(selectedVpnId, ignoreCase = true)

    /** the account is typed in by the user (credentials of type OTHER), so it can be edited */
    fun canEdit(): Boolean = VpnCredentialType.OTHER.name.equals(mVpnCredentials?.mType, ignoreCase = true)
}

/** The account of a VPN: [mType] names a [VpnCredentialType]. */
@Parcelize
class VpnCredentials(
        @JvmField @SerializedName("type") var mType: String? = null,
        @JvmField @SerializedName("username") var mUsername: String? = null,
        @JvmField @SerializedName("password") var mPassword: String? = null
) : Parcelable

/** The OpenVPN profile (.ovpn) of a VPN, kept in the media center. */
@Parcelize
class VpnCertificate(
        @JvmField @SerializedName("media_id") var mMediaId: String? = null
) : Parcelable
