package com.selnotro.atwork.infrastructure.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/** Zip archives, as the skin themes come. */
object ZipUtil {

    /**
     * Unpacks the archive into the folder (made when missing); with clearFolder the folder is emptied
     * first. An entry that would land outside the folder is refused.
     *
     * @throws IOException when the archive can't be read or a file written
     */
    @JvmStatic
    @Throws(IOException::class)
    fun upZipFile(zipPath: String, folderPath: String, clearFolder: Boolean) {
        val folder = File(folderPath)
        if (clearFolder && folder.exists()) folder.deleteRecursively()
        if (!folder.exists() && !folder.mkdirs()) throw IOException("can't make $folderPath")
        val root = folder.canonicalPath + File.separator
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(folder, entry.name)
                if (!target.canonicalPath.startsWith(root)) throw IOException("entry outside the folder: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
