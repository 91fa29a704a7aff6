package com.prirator

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The docs center's three executors: one thread for the local database (disk IO), a pool for
 * network calls, and the main thread for the UI.
 */
class DocExecutors(
    private val singleIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor
) {

    fun diskIO(): Executor = singleIO

    fun networkIO(): Executor = networkIO

    fun mainThread(): Executor = mainThread

    /** Posts each task to the main looper. */
    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    companion object {
        @Volatile
        private var instance: DocExecutors? = null

        /** The shared executors, made on first use; the pool has two threads a processor plus one. */
        @JvmStatic
        fun getInstance(): DocExecutors = instance ?: synchronized(this) {
            instance ?: DocExecutors(
                Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
                MainThreadExecutor()
            ).also { instance = it }
        }
    }
}
