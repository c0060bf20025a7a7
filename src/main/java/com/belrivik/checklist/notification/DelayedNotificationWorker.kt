/*
 * Runs under WorkManager: it reads five strings and an integer id from its input data and, only if
 * all are present, passes them with the application context to NotificationCreator.creator.
 */
package com.belrivik.checklist.notification

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

class DelayedNotificationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val channelId = this.inputData.getString("channelId")
        val channelName = this.inputData.getString("channelName")
        val channelDescription = this.inputData.getString("channelDescription")
        val title = this.inputData.getString("title")
        val content = this.inputData.getString("content")
        // An absent notifyId yields -1, so -1 doubles as the missing marker and cannot be used as
        // a real id.
        val notifyId = this.inputData.getInt("notifyId", -1)

        val valueNotNull = channelId != null && channelName != null && channelDescription != null &&
                title != null && content != null && notifyId != -1
        return if (valueNotNull) {
            NotificationCreator()
                .creator(
                    applicationContext, channelId!!, channelName!!, channelDescription!!, title!!,
                    content!!, notifyId
                )
            Result.success()
        }
        else {
            // Missing input gives failure, which WorkManager does not retry.
            Result.failure()
        }
    }

}
