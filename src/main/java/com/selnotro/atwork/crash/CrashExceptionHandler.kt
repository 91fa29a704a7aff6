package com.selnotro.atwork.crash

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's handler of uncaught exceptions: writes the stack trace to a crash file in the app's log
 * directory, then hands the exception on to the handler that was set before (the system's).
 */
class CrashExceptionHandler : Thread.UncaughtExceptionHandler {

    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        kotlin.runCatching { writeCrashLog(thread, throwable) }
                .onFailure { LogUtil.e("crash log not written: " + it.message) }
        previous?.takeIf { it !is CrashExceptionHandler }?.uncaughtException(thread, throwable)
    }

    /** the crash file written, or null when the log directory is not set up */
    fun writeCrashLog(thread: Thread, throwable: Throwable): File? {
        val dir = AtWorkDirUtils.getInstance().LOG ?: return null
        val trace = StringWriter()
        throwable.printStackTrace(PrintWriter(trace))
        val now = Date()
        val file = File(dir, "crash_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log")
        file.parentFile?.mkdirs()
        file.writeText("time: $now\nthread: ${thread.name}\n$trace")
        return file
    }
}
