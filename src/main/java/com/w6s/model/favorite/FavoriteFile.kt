/*
 * Wraps a Favorite as a downloadable file so shared file-status code can track its name, size,
 * local path, download status and progress through FileStatusInfo. The key id comes from the
 * wrapped favorite, and the file type is worked out from the file name. Parcelling writes the
 * favorite's own fields first, then the file fields, and CREATOR reads them back in that order.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavoriteFile(@SerializedName("favorite") private val favorite: Favorite, @Expose @SerializedName("media_id") var fileMediaId: String, @Expose @SerializedName("name") var fileName: String,
                   @Expose @SerializedName("size")var fileSize: Long = 0, @Expose var status: FileStatus? = FileStatus.NOT_DOWNLOAD, @Expose var filePath: String?, @Expose var downloadProgress: Int = 0)
  : FileStatusInfo {

    fun getFavorite() :Favorite {
        return this.favorite
    }

    override fun getKeyId(): String {
        return this.favorite.favoriteId
    }

    override fun getName(): String {
        return fileName
    }

    override fun getPath(): String? {
        return filePath
    }

    override fun setPath(path: String?) {
        this.filePath = path
    }

    override fun getSize(): Long {
        return fileSize
    }

    override fun getMediaId(): String {
        return fileMediaId
    }

    override fun getFileStatus(): FileStatus? {
        return status
    }

    override fun setFileStatus(status: FileStatus?) {
        this.status = status
    }

    override fun getProgress(): Int {
        return this.downloadProgress
    }

    override fun getFileType(): FileData.FileType {
        return FileData.getFileType(fileName)
    }

    override fun setProgress(progress: Int) {
        this.downloadProgress = progress
    }

    override fun needW6sChatFileBehavior(): Boolean {
        return true
    }

    override fun needActionMore(): Boolean {
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written inline rather than with writeParcelable, so no class name precedes it and the
        // reader must call Favorite.CREATOR directly at this spot.
        favorite.writeToParcel(parcel, 0)
        parcel.writeString(fileMediaId)
        parcel.writeString(fileName)
        parcel.writeLong(fileSize)
        // Nullable status is stored as a flag then the enum name: null writes just 0, while
        // NOT_DOWNLOAD writes 1 and "NOT_DOWNLOAD".
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(filePath)
        parcel.writeInt(downloadProgress)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteFile> = object : Parcelable.Creator<FavoriteFile> {
            override fun createFromParcel(parcel: Parcel): FavoriteFile {
                // valueOf throws if the stored name matches no FileStatus constant.
                return FavoriteFile(Favorite.CREATOR.createFromParcel(parcel), parcel.readString()!!, parcel.readString()!!,
                        parcel.readLong(), if (parcel.readInt() != 0) FileStatus.valueOf(parcel.readString()!!) else null,
                        parcel.readString(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<FavoriteFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
