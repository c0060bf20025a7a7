/*
 * Builds and posts a single notification through NotificationManagerCompat, registering its
 * channel on every call.
 */
package com.belrivik.checklist.notification

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belrivik.checklist.R

/**
 * Posts one notification on its channel, creating the channel first if it does not exist yet.
 */
class NotificationCreator {
    @SuppressLint("MissingPermission")
    fun creator(
        context: Context, channelId: String, channelName: String, channelDescription: String,
        title: String, content: String, notifyId: Int
    ) {
        val manager = NotificationManagerCompat.from(context)
        // This runs on every post; re-creating an existing channel id keeps the importance that
        // channel already has.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(channelName)
                .setDescription(channelDescription)
                .build()
        )
        // Auto-cancel removes the notification when the user taps it.
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.timer_on)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .build()
        // A later call with the same notifyId replaces this notification instead of adding
        // another.
        manager.notify(notifyId, notification)
    }
}
