/*
 * Supports the document-centre screens: it formats creation and expiry times, turns
 * slash-separated remote paths into display labels, validates names the user types, creates local
 * files whose names don't clash, shows toasts for operation results, and tests permission bits.
 * Every acl check reads one Int bitmask against the flag constants declared near the end, and
 * docDirShowMore combines three of those checks. The path helpers share one trimming rule: they
 * drop a single leading and a single trailing slash before splitting or replacing.
 */
package com.prirator.utli

import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileData.FileType
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.model.DocShower
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * A new SimpleDateFormat is built on each call with the default locale and time zone, so no
 * formatter instance is shared between threads. An invalid pattern makes the constructor throw
 * IllegalArgumentException.
 */
fun getDocCreateDateViewTime(create: Long, format: String): String {
    val formatter: DateFormat = SimpleDateFormat(format)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = create
    return formatter.format(calendar.time)
}


/**
 * The decision rests on the type FileData derives from the name: only PDF, Word, Excel and
 * PowerPoint types count as previewable online.
 */
fun isSupportPreviewOnline(docName: String): Boolean {
    val fileType: FileType = FileData.getFileType(docName)
    return fileType == FileType.File_Pdf || fileType == FileType.File_Word || fileType == FileType.File_Excel
            || fileType == FileType.File_Ppt
}


@Synchronized
@Throws(IOException::class)
fun createOrRenameFile(targetFile: File): File {
    val fileInfo = getFileInfo(targetFile)
    return createOrRenameFile(targetFile, fileInfo[0], fileInfo[1])
}

/**
 * The result is two days ahead of now: 2 × 86,400,000 ms = 172,800,000 ms. That product still fits
 * in an Int before it is added to the Long time.
 */
fun getExpiringTime(): Long {

    return TimeUtil.getCurrentTimeInMillis() + 2 * 86400000
}

fun toastMessage(msg: String) {

    AtworkToast.showToast(msg)
}

/** Shows this text as a toast. */
@JvmName("toastMessageOf")
fun String.toastMessage() = toastMessage(this)


/**
 * Zero is treated as success and shows nothing. Any other code is passed to the toast together
 * with the generic failure message.
 */
fun showErrorToast(errorCode:Int){

    if (errorCode != 0){

        AtworkToast.showResToast(R.string.doc_ops_fail, errorCode)
    }
}


/**
 * Uses the same zero-means-success rule as showErrorToast, but with the upload failure message.
 */
fun showFileUploadErrorToast(errorCode: Int){

    if (errorCode != 0){

        AtworkToast.showResToast(R.string.doc_ops_upload_fail, errorCode)
    }
}

/**
 * Uses the same zero-means-success rule, but with the download failure message.
 */
fun showFileDownloadErrorToast(errorCode: Int){

    if (errorCode != 0){

        AtworkToast.showResToast(R.string.doc_ops_download_fail, errorCode)
    }
}

fun showNoAuthToast(){

    AtworkToast.showResToast(R.string.doc_ops_no_auth)
}

/**
 * A deadline at or before now gives the expired tip. Otherwise there are three outcomes: whole
 * days left, a clock time when the expiry falls on today's date, or an hour count when it falls on
 * the next date.
 */
fun getDeadlineText(expiredTime: Long): String{

    if(expiredTime - TimeUtil.getCurrentTimeInMillis() <= 0) {

        return BaseApplicationLike.baseApplication.getString(R.string.doc_file_expires_tips)
    } else {

        val currentCal = Calendar.getInstance()
        currentCal.timeInMillis = TimeUtil.getCurrentTimeInMillis()
        val expiredCal = Calendar.getInstance()
        expiredCal.timeInMillis = expiredTime

        // Integer division truncates to whole days: 30 hours left gives 1, while 20 hours gives 0
        // and falls through to the same-day or next-date branches.
        val diff = (expiredCal.timeInMillis - currentCal.timeInMillis) / (1000 * 60 * 60 * 24)
        if(diff > 0) {
            return String.format(BaseApplicationLike.baseApplication.getString(R.string.docs_expired_after_day), "" + diff.toString())
        } else if (isSameDay(currentCal, expiredCal)) {

            val minute = expiredCal.get(Calendar.MINUTE).toString() + ""
            // Single-digit minutes are padded, so 9:05 shows "05" rather than "5". Hours are not
            // padded.
            val expiredMinute = if(minute.length == 1) "0$minute" else minute
            return String.format(BaseApplicationLike.baseApplication.getString(R.string.docs_expired_in_days), expiredCal.get(Calendar.HOUR_OF_DAY).toString() + ":" + expiredMinute)
        } else {
            // Reached only when under 24 hours remain but the expiry is on a later date. For
            // example, now 22:30 and expiry 03:15 gives 24 + 3 − 22 − 1 = 4 hours, counted from
            // the hour fields with minutes ignored.
            val expiredHour = 24 + expiredCal.get(Calendar.HOUR_OF_DAY)- currentCal.get(Calendar.HOUR_OF_DAY) -1
            return String.format(BaseApplicationLike.baseApplication.getString(R.string.docs_expired_afer_hours), expiredHour.toString())
        }
    }
}

// Joins the path segments between the first one and the last two with " > "
fun getDocRemotePath(rawRemotePath:String)
:String{

    var remotePath = rawRemotePath
    if (TextUtils.isEmpty(rawRemotePath)){

        return rawRemotePath
    }

    // Splitting "/0/a/b/c.txt" gives ["", "0", "a", "b", "c.txt"]. The empty first item is skipped
    // and the loop stops at "b", so "0" and "a" become labels.
    val pathList= rawRemotePath.split("/")
    // A path with no slash splits into a single item and is returned unchanged.
    if(ListUtil.isEmpty(pathList) || pathList.size < 2){

        return rawRemotePath
    }

    remotePath = StringBuilder().let { sb ->

        for ((index, dirName) in pathList.withIndex()) {

            if(index == 0) continue

            if (index == pathList.size - 2){

                break
            }
            // A "0" in the second position, the first real segment, is shown as the localized
            // my_docs label instead.
            sb.append(
                if("0".equals(dirName, ignoreCase = true) && index == 1){

                    BaseApplicationLike.baseApplication.getString(R.string.my_docs)
                }else {

                    dirName
                }
            ).append(" > ")
        }
        sb.deleteCharAt(sb.length-2).toString()
    }


    return remotePath
}



/**
 * "/team/specs/" becomes "team-specs". Only one slash is trimmed from each end, so "//a" becomes
 * "-a".
 */
fun convertFullNamePath(fullNamePath:String)
:String{

    if(TextUtils.isEmpty(fullNamePath)){

        return fullNamePath
    }
    var namePath = fullNamePath
    if(namePath.startsWith("/")){

        namePath = namePath.substring(1, namePath.length)
    }

    if(namePath.endsWith("/")){

        namePath = namePath.substring(0, namePath.length-1)
    }
    return namePath.replace("/".toRegex(), "-")
}




/**
 * Returns false on the first failed check and, only when a context is given, toasts the reason.
 * Names longer than 50 chars are rejected before any pattern is tried.
 */
fun checkInputName(context: Context?, dirName:String)
:Boolean{


    if (dirName.length > 50){

        context?.getString(R.string.doc_dir_name_length_invalid)?.let { toastMessage(it) }
        return false
    }
    // Rejects a name if this pattern, built from surrogate-pair and symbol character ranges, is
    // found anywhere in it.
    var pattern = Pattern.compile("\"[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]\"", Pattern.CASE_INSENSITIVE)
    var matcher = pattern.matcher(dirName)
    if(matcher.find()) {

        context?.getString(R.string.doc_dir_name_error)?.let { toastMessage(it) }

        return false
    }

    // The second check bans backslash, slash, ?, *, double quote, |, colon, <, > and plain space
    // anywhere in the name, so "a b" fails.
    pattern = Pattern.compile("[\\\\]|[\\/]|[\\?]|[\\*]|[\\\"]|[\\|]|[\\:]|[\\<]|[\\>]|[\\?]|[ ]", Pattern.CASE_INSENSITIVE)
    matcher = pattern.matcher(dirName)
    if(matcher.find()) {

        context?.getString(R.string.doc_dir_name_error)?.let { toastMessage(it) }
        return false
    }
    return true
}


/**
 * A volumeId of "abc" gives "/cba/", since File.separator is "/" on Android.
 */
fun getDocAbsPath(docShower: DocShower)
:String{

    return StringBuilder(File.separator).append(reverseString(docShower.volumeId())).append(File.separator).toString()
}

/**
 * True when any of the management, invite or trash bits is set. When CustomerHelper.isRfchina
 * returns false for the application, the result is always true whatever the acl.
 */
fun docDirShowMore(acl:Int)
:Boolean{
    return canManagerUser(acl) || canInviteUser(acl)  || canTrashItem(acl) ||
            !CustomerHelper.isRfchina(BaseApplicationLike.baseApplication)
}

/**
 * Applies the same one-slash trimming as convertFullNamePath but keeps the inner slashes. On an
 * exception, the input is returned as given.
 */
fun rebuildNamePath(namePath: String)
:String{
    return try {

            var n1 = namePath
            if(namePath.startsWith("/")){

                n1 = namePath.substring(1, namePath.length)
            }

            if(n1.endsWith("/")){

                n1 = n1.substring(0, n1.length -1)
            }

            n1
    } catch (e: Exception){

        e.printStackTrace()
        namePath
    }
}

/**
 * Returns the second-to-last segment: "/a/b/c.txt" gives "b". A single segment makes the index −1,
 * and the caught exception yields "".
 */
fun getDocDirNameInPath(namePath: String)
:String{

    return try {
        rebuildNamePath(namePath).split("/".toRegex()).toTypedArray().let { it[it.size -2] }

    } catch (e: Exception){
        e.printStackTrace()
        ""
    }
}

/**
 * The extension is the text after the last dot, so "photo.backup.JPG" checks "JPG". A name without
 * a dot checks an empty extension.
 */
fun isImage(displayName: String): Boolean{
    val fileSuffix = if(displayName.contains(".")) {
        val lastDotIndex = displayName.split(".")
        lastDotIndex[lastDotIndex.size - 1]
    }else {
        ""
    }
    return FileData.getFileTypeByExtension(fileSuffix) === FileType.File_Image
}

/**
 * The parent is created with mkdir, which makes only one level. If the name is taken, numbers are
 * tried in order, "report.pdf" → "report(1).pdf" → "report(2).pdf", and the first free name is
 * created as an empty file.
 */
private fun createOrRenameFile(targetFile: File, toPrefix: String, toSuffix: String): File {

    var targetFile = targetFile
    val dir = targetFile.parentFile
    if (!dir.exists()) {

        dir.mkdir()
    }
    var i = 1
    while (targetFile.exists() && i < Int.MAX_VALUE) {

        val f2 = File(dir, toPrefix + "(" + i + ")" + toSuffix)
        targetFile = f2
        i++
    }
    targetFile.createNewFile()
    return targetFile
}

private fun reverseString(origStr: String): String {

    return StringBuilder().append(origStr).reverse().toString()
}

/**
 * Splits at the last dot and keeps the dot in the suffix: "a.tar.gz" → ["a.tar", ".gz"], "README"
 * → ["README", ""], ".env" → ["", ".env"].
 */
private fun getFileInfo(aFile: File): Array<String>{

    val fileName =aFile.name
    val index = fileName.lastIndexOf(".")
    var toPrefix = fileName
    val toSuffix: String
    if (index == -1) {

        toSuffix = ""
    } else {
        toPrefix = fileName.substring(0, index)
        toSuffix = fileName.substring(index, fileName.length)
    }

    return arrayOf(toPrefix, toSuffix)
}

/**
 * Compares calendar dates in each Calendar's time zone and ignores the time of day.
 */
private fun isSameDay(currentCal:Calendar, expiredCal: Calendar): Boolean{

    return currentCal.get(Calendar.YEAR) == expiredCal.get(Calendar.YEAR)
            && currentCal.get(Calendar.MONTH) == expiredCal.get(Calendar.MONTH)
            && currentCal.get(Calendar.DAY_OF_YEAR) == expiredCal.get(Calendar.DAY_OF_YEAR)
}

/**
 * Each can* check passes only if every bit of its flag is set in acl, and other bits don't matter.
 * For example, acl 0x6 passes canDownload and canViewItem but fails canUpload.
 */
fun canUpload(acl:Int)
:Boolean{

    return acl and UploadItem == UploadItem
}

fun canDownload(acl: Int)
:Boolean{

    return acl and DownloadItem == DownloadItem
}


fun canViewItem(acl: Int)
:Boolean{

    return acl and ViewItem == ViewItem
}


fun canViewItemProperty(acl: Int): Boolean{

    return acl and ViewItemProperty == ViewItemProperty
}

fun canEditItem(acl: Int): Boolean{

    return acl and EditItem == EditItem
}


fun canCopyItem(acl: Int): Boolean{

    return acl and CopyItem == CopyItem
}

fun canMoveItem(acl: Int): Boolean{

    return acl and MoveItem == MoveItem
}


fun canLockItem(acl: Int): Boolean{

    return acl and LockItem == LockItem
}

fun canDeleteItem(acl: Int): Boolean{

    return acl and DeleteItem == DeleteItem
}

fun canTrashItem(acl: Int): Boolean{

    return acl and TrashItem == TrashItem
}

fun canShareItem(acl: Int): Boolean{

    return acl and ShareItem == ShareItem
}

fun canItemEntry(acl: Int): Boolean{

    return acl and ItemEntry == ItemEntry
}

fun canForwardItem(acl: Int): Boolean{

    return acl and ForwardItem == ForwardItem
}


fun canCreateDir(acl: Int): Boolean{

    return acl and CreateDir == CreateDir
}

fun canInviteUser(acl: Int): Boolean{

    return acl and InviteUser == InviteUser
}

fun canManagerUser(acl: Int): Boolean{

    return acl and ManagementUser == ManagementUser
}

fun canVolumeSettings(acl: Int): Boolean{

    return acl and VolumeSettings == VolumeSettings
}

fun canDeleteVolume(acl: Int): Boolean{

    return acl and DeleteVolume == DeleteVolume
}

/**
 * There are eighteen flags from 0x1 to 0x20000, each a distinct single bit, so rights combine with
 * or: 0x3 means upload plus download.
 */
const val UploadItem = 0x1
const val DownloadItem = 0x2
const val ViewItem = 0x4
const val ViewItemProperty = 0x8
const val EditItem = 0x10
const val CopyItem = 0x20
const val MoveItem = 0x40
const val LockItem = 0x80
const val TrashItem = 0x100
const val DeleteItem = 0x200
const val ShareItem = 0x400
const val ItemEntry = 0x800
const val ForwardItem = 0x1000
const val CreateDir = 0x2000
const val InviteUser = 0x4000
const val ManagementUser = 0x8000
const val VolumeSettings = 0x10000
const val DeleteVolume = 0x20000

/** The same checks called on the text, the doc or the rights themselves. */
@JvmName("isSupportPreviewOnlineOf")
fun String.isSupportPreviewOnline(): Boolean = isSupportPreviewOnline(this)

@JvmName("convertFullNamePathOf")
fun String.convertFullNamePath(): String = convertFullNamePath(this)

@JvmName("getDocAbsPathOf")
fun DocShower.getDocAbsPath(): String = getDocAbsPath(this)

@JvmName("getDocCreateDateViewTimeOf")
fun Long.getDocCreateDateViewTime(format: String): String = getDocCreateDateViewTime(this, format)

@JvmName("canViewItemOf")
fun Int.canViewItem(): Boolean = canViewItem(this)

@JvmName("canEditItemOf")
fun Int.canEditItem(): Boolean = canEditItem(this)

@JvmName("canInviteUserOf")
fun Int.canInviteUser(): Boolean = canInviteUser(this)

@JvmName("canManagerUserOf")
fun Int.canManagerUser(): Boolean = canManagerUser(this)
