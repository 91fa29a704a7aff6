/*
 * Wraps one Result and parcels it by handing off to Result's own writing and reading code.
 */
package module

import android.os.Parcel
import android.os.Parcelable

class YoyoCallEntity(
    var result: Result=Result()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Result is written inline with no marker, so reading must start at the same position.
        result.writeToParcel(parcel,0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<YoyoCallEntity> {
        override fun createFromParcel(parcel: Parcel): YoyoCallEntity {
            return YoyoCallEntity(Result.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<YoyoCallEntity?> {
            return arrayOfNulls(size)
        }
    }
}
