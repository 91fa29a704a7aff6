/*
 * Holds seventeen boolean permission flags, each read from and written to JSON under its
 * @SerializedName key and each defaulting to true, and carries them across Android component
 * boundaries as a Parcel. writeToParcel stores every flag as an int, 1 for true and 0 for false,
 * in constructor order. CREATOR.createFromParcel reads the ints back positionally into the
 * constructor. The two lists must therefore keep the same order and the same count, or flags land
 * in the wrong properties.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default of true, so an instance built with no arguments grants every
 * permission.
 */
class DocPermission(
        @SerializedName("upload") var upload: Boolean=true,
        @SerializedName("download") var download: Boolean=true,
        @SerializedName("view") var view: Boolean=true,
        @SerializedName("property") var property: Boolean=true,
        @SerializedName("rename") var rename: Boolean=true,
        @SerializedName("copy") var copy: Boolean=true,
        @SerializedName("move") var move: Boolean=true,
        @SerializedName("lock") var lock: Boolean=true,
        @SerializedName("delete") var delete: Boolean=true,
        @SerializedName("endpoint") var endpoint: Boolean=true,
        @SerializedName("share") var share: Boolean=true,
        @SerializedName("forward") var forward: Boolean=true,
        @SerializedName("create_dir") var createDir: Boolean=true,
        @SerializedName("invite") var invite: Boolean=true,
        @SerializedName("management") var management: Boolean=true,
        @SerializedName("settings") var settings: Boolean=true,
        @SerializedName("delete_volume") var deleteVolume: Boolean=true

) : Parcelable {
    /**
     * Zero declares that the parcelled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored; the layout is a fixed sequence of seventeen ints with no header or field
     * names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go out as ints; the reader treats any nonzero value as true, so 1 becomes true
        // and 0 becomes false.
        dest.writeInt(if (upload) 1 else 0)
        dest.writeInt(if (download) 1 else 0)
        dest.writeInt(if (view) 1 else 0)
        dest.writeInt(if (property) 1 else 0)
        dest.writeInt(if (rename) 1 else 0)
        dest.writeInt(if (copy) 1 else 0)
        dest.writeInt(if (move) 1 else 0)
        dest.writeInt(if (lock) 1 else 0)
        dest.writeInt(if (delete) 1 else 0)
        dest.writeInt(if (endpoint) 1 else 0)
        dest.writeInt(if (share) 1 else 0)
        dest.writeInt(if (forward) 1 else 0)
        dest.writeInt(if (createDir) 1 else 0)
        dest.writeInt(if (invite) 1 else 0)
        dest.writeInt(if (management) 1 else 0)
        dest.writeInt(if (settings) 1 else 0)
        dest.writeInt(if (deleteVolume) 1 else 0)

    }

    /**
     * Android finds the creator through the static CREATOR field, which is why the companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<DocPermission> {
        override fun createFromParcel(parcel: Parcel): DocPermission {
            // Arguments are positional: the first int read fills upload and the seventeenth fills
            // deleteVolume, matching the write order exactly, so inserting a flag on only one side
            // silently shifts every later permission.
            return DocPermission(
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0,
                    parcel.readInt()!=0)
        }

        /**
         * Called by the framework when a typed array of these objects is unparcelled; slots start
         * as null.
         */
        override fun newArray(size: Int): Array<DocPermission?> {
            return arrayOfNulls(size)
        }
    }
}
