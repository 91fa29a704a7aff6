package module

import android.os.Parcel
import android.os.Parcelable

/**
 * The "result" of the employee phone number answer (YoyoCallEntity): the phone data of the
 * employee. Parcelled as its Data, in Data's own order.
 */
class Result(
    var data: Data = Data()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Result> {
        override fun createFromParcel(parcel: Parcel): Result {
            return Result(Data.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Result?> {
            return arrayOfNulls(size)
        }
    }
}
