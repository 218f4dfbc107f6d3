/*
 * Broadcast receiver that posts a reminder notification when it fires, and also schedules itself
 * to fire later. scheduleAlarm sets a one-shot RTC_WAKEUP alarm fifteen minutes ahead whose
 * broadcast targets this class. onReceive then holds a partial wake lock while showNotification
 * builds and posts the notification. Tapping the notification deep-links into MainActivity's
 * navigation graph at mapsFragment with a boolean argument. Nothing here schedules another alarm
 * after one fires, so each scheduleAlarm call yields at most one notification.
 */
package com.brararex.busroutes.views.alarm

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder
import com.brararex.busroutes.R
import com.brararex.busroutes.views.routes.MainActivity

class Alarm : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        //Acquire the lock
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running while the notification is posted; it is
        // released right after showNotification returns.
        val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"KuwaitBusFinder:help_reminder_alarm")
        wl.acquire()

        val title = context.getString(R.string.reminder_to_help_where_is_bus_title)
        val msg = context.getString(R.string.reminder_to_help_where_is_bus_msg)
        showNotification(context,title,msg)
        //Release the lock
        wl.release()
    }

    private fun showNotification(context: Context, title:String,msg:String) {
        // The flag travels in the deep-link arguments bundle, so mapsFragment receives it as a
        // destination argument when the notification is tapped.
        val INTENT_FLAG_OPEN_ROOMS_SCREEN = "INTENT_FLAG_OPEN_ROOMS_SCREEN"
        val arguments = Bundle()
        arguments.putBoolean(INTENT_FLAG_OPEN_ROOMS_SCREEN,true)
        val pendingIntent = NavDeepLinkBuilder(context)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph)
            .setDestination(R.id.mapsFragment)
            .setArguments(arguments)
            .createPendingIntent()
        // The same channel id is given to the builder and to the channel created below, so the
        // notification lands on that channel on API 26 and above.
        val channelId = context.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentTitle(title)
            .setContentText(msg)
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(msg)
            )
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O (API 26); creating a channel whose id
        // already exists does not add a duplicate, so repeating this on every notification is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 means a new reminder replaces any earlier one still showing instead of
        // stacking.
        notificationManager.notify(0, builder.build())
    }
    fun scheduleAlarm(context: Context) {

        // 1000 ms × 60 × 15 = 900,000 ms, the delay added to the current time.
        val FIFTEEN_MINUTES: Long = 1000 * 60 * 15

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Request code 0 and an identical Intent give the same PendingIntent on every call, so
        // setting it again replaces the pending alarm rather than adding a second one.
        val alarmIntent = PendingIntent.getBroadcast(context, 0, Intent(context, Alarm::class.java), 0)

        // RTC_WAKEUP counts wall-clock time and wakes the device; set() is inexact on newer
        // Android, so the system may deliver the broadcast somewhat later.
        alarmManager?.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FIFTEEN_MINUTES, alarmIntent)

    }

}
