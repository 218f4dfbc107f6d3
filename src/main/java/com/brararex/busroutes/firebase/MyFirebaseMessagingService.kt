/*
 * Turns incoming Firebase Cloud Messaging data payloads into a system notification that opens
 * SplashActivity when tapped. onMessageReceived picks a title and body from the payload's data map
 * and hands them to showNotification, which makes sure the notification channel exists before
 * posting. onNewToken logs each refreshed token and passes it on to sendRegistrationToken.
 */
package com.brararex.busroutes.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brararex.busroutes.R
import com.brararex.busroutes.views.routes.SplashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private fun showNotification(title: String, body: String) {

        val intent = Intent(this, SplashActivity::class.java)
        // If SplashActivity is already in the task, the activities above it are finished rather
        // than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        // The same channel id feeds the builder and the channel created below, so the posted
        // notification lands on that channel.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every notification.
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new notification replace the previous one while it is still
        // shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    private fun sendRegistrationToken(token: String?) {
        // TODO: Implement this method to send the registration token to your app's server.
        Log.d("MyFirebaseMsgService", "sendRegistrationTokenToServer($token)")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("MyFirebaseMsgService", "From: ${remoteMessage.from}")

        if (remoteMessage.data.isNotEmpty()) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.data)
            val defaultTitle = getString(R.string.app_name)
            // Missing keys fall back: data {"body":"Route 13 delayed"} gives the app name as title
            // and that text as body, and data with neither key gives the app name and an empty
            // body.
            showNotification(
                title = if (remoteMessage.data.containsKey("title")) remoteMessage.data["title"].toString()
                else defaultTitle,
                body = if (remoteMessage.data.containsKey("body")) remoteMessage.data["body"].toString()
                else ""
            )
        }

    }

    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMsgService", "Refreshed token: $token")

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // FCM registration token to your app server.
        sendRegistrationToken(token)
    }
}
