/*
 * Covers the splash and the main screen. SplashActivity loads an AppConfig from the backend and
 * compares its Android version with the app's 2.5. A newer version shows an update dialog: a
 * forced update only lets the user close, while an optional one offers the store or the main
 * screen. The rest drives MainActivity: drawer links and their intents, back closing the drawer
 * first, the language dialog and the first-run language, and the landing banners navigating.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import app.model.AppConfig
import com.brararex.busroutes.utils.PlacePreferences
import com.google.gson.Gson
import java.io.File
import java.nio.file.Files
import com.brararex.busroutes.utils.AppController
import com.brararex.busroutes.views.WebViewActivity
import com.brararex.busroutes.views.routes.MainActivity
import com.brararex.busroutes.views.routes.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** A splash screen that read [config] from the backend. */
    private fun splashWith(config: AppConfig): SplashActivity {
        // Writes the config as app_config.json in a fresh temporary folder that servedFrom serves
        // to the splash.
        val dir = Files.createTempDirectory("config").toFile()
        File(dir, "app_config.json").writeText(Gson().toJson(config))
        return AppHost.servedFrom(dir) {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Gives the splash time to show a dialog; the up-to-date test relies on none
            // appearing.
            AppHost.await { ShadowAlertDialog.getLatestAlertDialog() }
            splash
        }
    }

    /**
     * Both languages get a distinct message, so the test can tell which one the dialog chose.
     */
    private fun config(version: Double, force: Boolean) = AppConfig().apply {
        androidAppVersion = version
        isForceUpdateAndroid = force
        englishUpdateMessage = "Please update"
        arabicUpdateMessage = "يرجى التحديث"
        androidAppURL = "https://store.example/app"
    }

    /**
     * Presses a button of the latest dialog, then lets the resulting work run.
     */
    private fun click(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun forcedUpdateCloseFinishesWithoutTheMainScreen() {
        val splash = splashWith(config(3.0, true))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Please update", shadowOf(dialog).message)
        // A forced update offers only Close, which finishes the splash without starting the main
        // screen.
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun optionalUpdateInArabicRemindsLaterIntoTheMainScreenAndUpdateOpensTheStore() {
        // Saving "ar" before the splash starts makes the dialog use the Arabic message.
        AppController.saveLanguage("ar")
        val splash = splashWith(config(3.0, false))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("يرجى التحديث", shadowOf(dialog).message)
        // Back leaves the choice on screen, as the splash has no other way on.
        dialog.onBackPressed()
        // The positive button opens the store URL from the config.
        assertTrue(dialog.isShowing)
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://store.example/app", shadowOf(splash).nextStartedActivity.dataString)

        // onConfigLoaded is called again to get a fresh dialog; its negative button then goes on
        // to MainActivity.
        splash.onConfigLoaded(config(3.0, false))
        click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun anUpToDateVersionOpensTheMainScreenWithoutADialog() {
        // A version of 2.5, equal to the app's, shows no dialog even when forced, opens the main
        // screen, and saves the config to PlacePreferences.
        val splash = splashWith(config(2.5, true))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(2.5, PlacePreferences.getAppConfig()!!.androidAppVersion, 0.0)
    }

    @Test
    fun failedConfigOpensMainSharedTextIsHandedOnAndTheReminderIsScheduled() {
        // Text shared into the splash is passed on to the next screen even when loading the config
        // fails, and a reminder alarm is scheduled.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Bus 13 is late")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, send).setup().get()
        splash.onConfigError()
        assertEquals("Bus 13 is late", shadowOf(splash).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        val alarms = splash.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        assertNotNull(shadowOf(alarms).nextScheduledAlarm)
    }

    @Test
    fun drawerItemsStartTheirScreensAndBackClosesTheDrawerFirst() {
        val main = AppHost.startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The header shows the app's version, 2.5, the same value the splash compares against.
        assertEquals("Version 2.5", main.findViewById<TextView>(R.id.tvAppVersion).text)

        val header = main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).getHeaderView(0)
        // Share opens a chooser around a text/plain intent; Contact us opens a chooser around a
        // mailto intent.
        header.findViewById<View>(R.id.tvShareApp).performClick()
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("text/plain", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        header.findViewById<View>(R.id.tvRateApp).performClick()
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.brararex.busroutes", shadowOf(main).nextStartedActivity.dataString)

        header.findViewById<View>(R.id.tvContactUs).performClick()
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", mail.data!!.scheme)

        main.findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("INTENT_WEB_VIEW_URL")!!.endsWith("privacy_policy.html"))
        assertEquals("Privacy policy", page.getStringExtra("INTENT_PAGE_TITLE"))

        // Home from the jobs leaves the landing page in step with navigation: its banners still lead on.
        main.findViewById<View>(R.id.ivBannerJobsFinder).performClick()
        // Home is pressed from the jobs screen; the bus banner must then still navigate to the
        // map.
        idle()
        header.findViewById<View>(R.id.tvHome).performClick()
        idle()
        main.findViewById<View>(R.id.ivBannerBusFinder).performClick()
        assertEquals(R.id.mapsFragment, Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination!!.id)

        // Opens the drawer without animation, so the text positions can be read at once.
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        // No drawer text lies over another on the default screen.
        val texts = ArrayList<Rect>()
        // Gathers the on-screen rectangles of every shown TextView under the panel, at any depth.
        fun collect(view: View) {
            val rect = Rect()
            if (view is TextView && view.isShown && view.getGlobalVisibleRect(rect)) texts.add(rect)
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        var panel = main.findViewById<View>(R.id.nav_view)
        // Climbs from nav_view to the drawer's direct child, so everything in the panel, and not
        // just the navigation view, is checked.
        while (panel.parent !== drawer) panel = panel.parent as View
        collect(panel)
        // More than three texts are required so the overlap check cannot pass on an empty or
        // near-empty panel.
        assertTrue(texts.size > 3)
        // Compares each pair once: every rectangle against only those after it.
        texts.forEachIndexed { i, a -> texts.drop(i + 1).forEach { b -> assertTrue("$a over $b", !Rect.intersects(a, b)) } }
        val states = ArrayList<Int>()
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) { states.add(newState) }
        })
        main.onBackPressed()
        // The drawer starts closing (it settles with the animation), and the screen stays.
        assertEquals(listOf(DrawerLayout.STATE_SETTLING), states)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun languageDialogSwitchesSavesAndRestarts() {
        val main = AppHost.startMain()
        // Choosing Arabic saves "ar", switches the app's resources, starts a new MainActivity and
        // finishes this one.
        main.showLanguageDialog()
        val dialog = androidx.appcompat.app.AlertDialog::class.java.cast(org.robolectric.shadows.ShadowDialog.getLatestDialog())!!
        dialog.findViewById<View>(R.id.btArabic)!!.performClick()
        assertEquals("ar", AppController.language)
        assertEquals("الرئيسية", RuntimeEnvironment.getApplication().getString(R.string.home))
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)

        // A freshly started main screen shows its drawer labels in Arabic.
        val arabic = AppHost.startMain()
        assertEquals("الرئيسية", arabic.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
            .getHeaderView(0).findViewById<TextView>(R.id.tvHome).text)
    }

    @Test
    fun firstRunTakesTheDeviceLanguageOnlyWhenItIsEnglishOrArabic() {
        // On first run an Arabic device language is saved as PREF_LANG "ar"; the next test shows
        // that French falls back to "en".
        RuntimeEnvironment.setQualifiers("ar")
        AppHost.startMain()
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("PREF_LANG", ""))
    }

    @Test
    fun otherDeviceLanguagesFallBackToEnglish() {
        RuntimeEnvironment.setQualifiers("fr")
        AppHost.startMain()
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("PREF_LANG", ""))
    }

    @Test
    fun landingBannersNavigateToTheBusFinderAndTheJobs() {
        val main = AppHost.startMain()
        val navHost = main.findViewById<View>(R.id.nav_host_fragment)
        // Each banner navigates to its destination; back returns to the landing page, so the
        // second banner can be clicked.
        main.findViewById<View>(R.id.ivBannerJobsFinder).performClick()
        assertEquals(R.id.jobsFragment, Navigation.findNavController(navHost).currentDestination!!.id)
        main.onBackPressed()
        main.findViewById<View>(R.id.ivBannerBusFinder).performClick()
        assertEquals(R.id.mapsFragment, Navigation.findNavController(navHost).currentDestination!!.id)
    }
}
