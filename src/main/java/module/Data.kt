/*
 * Holds two phone-number strings and a flag, and flattens them into an Android Parcel; writing and
 * reading must keep one field order.
 */
package module

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Data(
    var yoyoPhoneNum: String = "",       //yoyo的电话号码
    var phoneNum: String = "",           //填客户的号码，如果要使用原生流程，就需要传
    var useNativeCall: Boolean = false   //是否要使用原生的流程
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(yoyoPhoneNum)
        parcel.writeString(phoneNum)
        // The Boolean is stored as an int, 1 or 0; reading treats any non-zero value as true.
        parcel.writeInt(if (useNativeCall) 1 else 0)
    }

    override fun describeContents(): Int {
       return  0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            // Reads in write order; this class never writes null strings, so the !! checks hold.
            return Data(parcel.readString()!!,parcel.readString()!!,parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
