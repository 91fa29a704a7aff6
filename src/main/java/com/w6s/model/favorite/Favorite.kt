/*
 * Favorite record holding a favorited message's ids, source details, payload, tags and media ids,
 * which Android can pass between components by writing its fields into a Parcel and rebuilding
 * them through CREATOR. writeToParcel and createFromParcel walk the same seventeen fields in the
 * same order, so any field added, removed or moved must change both together.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

class Favorite(var favoriteId: String, var messageId: String?, var type: String?, var date: Long, var sourceId: String?, var sourceDomain: String?,
                    var source: String?, var sourceType: String?, var data: String?, var dataMessage: PostTypeMessage?, var tags: List<String>, var keyword: String?,
                    var searchable: String?, var disabled: Boolean, var cost: Long, var mediaIds: List<String>, var extension: String?):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(favoriteId)
        parcel.writeString(messageId)
        parcel.writeString(type)
        parcel.writeLong(date)
        parcel.writeString(sourceId)
        parcel.writeString(sourceDomain)
        parcel.writeString(source)
        parcel.writeString(sourceType)
        parcel.writeString(data)
        // dataMessage goes through Java serialization, so everything it references must be
        // serializable or writing fails.
        parcel.writeSerializable(dataMessage)
        parcel.writeStringList(tags)
        parcel.writeString(keyword)
        parcel.writeString(searchable)
        // Parcel gets no boolean slot here: true becomes 1, and createFromParcel treats any
        // nonzero int as true.
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeLong(cost)
        parcel.writeStringList(mediaIds)
        parcel.writeString(extension)
    }

    companion object CREATOR : Parcelable.Creator<Favorite> {
        override fun createFromParcel(parcel: Parcel): Favorite {
            // Positional reads mirror writeToParcel; the !! on favoriteId and both lists throws if
            // a parcel carries null there.
            return Favorite(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readSerializable() as PostTypeMessage?, parcel.createStringArrayList()!!, parcel.readString(),
                    parcel.readString(), parcel.readInt() != 0, parcel.readLong(), parcel.createStringArrayList()!!,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Favorite?> {
            return arrayOfNulls(size)
        }
    }

}
