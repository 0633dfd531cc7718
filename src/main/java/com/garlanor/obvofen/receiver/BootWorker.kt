/*
 * WorkManager worker that starts the connectivity task with the label BootWorker, then reports
 * success whatever the task does.
 */
package com.garlanor.obvofen.receiver

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import tasks.ConnectivityTask

class BootWorker(
    val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        ConnectivityTask.start(appContext, "BootWorker")
        return Result.success()
    }
}
