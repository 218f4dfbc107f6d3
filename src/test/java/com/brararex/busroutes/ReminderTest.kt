/*
 * Checks the reminder path and push messages. Alarm schedules itself fifteen minutes ahead; when
 * it fires, it posts a notification whose tap opens MainActivity on the bus rooms.
 * MyFirebaseMessagingService turns a message's data into a notification that opens SplashActivity.
 * Both tests read what was posted from the shadow NotificationManager held in notifications.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.navigation.Navigation
import com.brararex.busroutes.firebase.MyFirebaseMessagingService
import com.brararex.busroutes.views.alarm.Alarm
import com.brararex.busroutes.views.routes.MainActivity
import com.brararex.busroutes.views.routes.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun theAlarmFiresInFifteenMinutesAndItsReminderOpensTheRooms() {
        // Taken before scheduling, so the trigger lies at least 15 × 60 000 = 900 000 ms later;
        // the 5 000 ms slack above covers the time the call itself takes.
        val before = System.currentTimeMillis()
        Alarm().scheduleAlarm(app)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertTrue(alarm.triggerAtTime - before in 15 * 60_000L..15 * 60_000L + 5_000)
        // The pending intent points back at Alarm, so the firing reaches its own onReceive, which
        // is called directly next.
        assertEquals(Alarm::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        Alarm().onReceive(app, Intent())
        val lock = ShadowPowerManager.getLatestWakeLock()
        // The wake lock is taken once and is already released when onReceive returns.
        assertEquals(1, shadowOf(lock).timesHeld)
        assertFalse(lock.isHeld)
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Are you on a bus?", shadowOf(posted).contentTitle)
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.channelId)

        // The tap's last saved intent is the one that starts MainActivity; started with it, the
        // activity ends up on allBusRoomsFragment.
        val tap = shadowOf(posted.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        val main = AppHost.startMain(tap)
        AppHost.await { Navigation.findNavController(main.findViewById(R.id.nav_host_fragment)).currentDestination!!.id.takeIf { it == R.id.allBusRoomsFragment } }
        idle()
        assertEquals(R.id.allBusRoomsFragment, Navigation.findNavController(main.findViewById(R.id.nav_host_fragment)).currentDestination!!.id)
    }

    private fun receive(vararg data: Pair<String, String>) {
        // Created through Robolectric's lifecycle so the service has a context before a message
        // arrives.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Each pair becomes one data entry; with no pairs the message carries no data.
        val message = RemoteMessage.Builder("app@fcm.example").apply { data.forEach { addData(it.first, it.second) } }.build()
        service.onMessageReceived(message)
    }

    @Test
    fun aDataMessageIsShownAndOpensTheApp() {
        receive("title" to "Strike", "body" to "No buses today")
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Strike", shadowOf(posted).contentTitle)
        assertEquals("No buses today", shadowOf(posted).contentText)
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun noTitleTakesTheAppNameAndNoDataShowsNothing() {
        // A message with no data posts nothing; one with only a body takes the app name as its
        // title.
        receive()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        receive("body" to "Route 13 changed")
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Kuwait Bus Finder", shadowOf(posted).contentTitle)
    }
}
