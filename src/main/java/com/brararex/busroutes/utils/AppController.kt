/*
 * Serves as the Application: it builds the Dagger component that injects activities, keeps itself
 * in a static instance for the companion helpers, and starts ads and analytics at launch. The
 * companion's getAppContext, language and saveLanguage all depend on that instance, which onCreate
 * sets before any other startup step, so they work only after the application has been created.
 */
package com.brararex.busroutes.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import app.di.component.AppComponent
import app.di.component.DaggerAppComponent
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import java.util.Locale
import javax.inject.Inject

class AppController : DaggerApplication(), HasActivityInjector {

    companion object {
        private var instance: AppController? = null

        /**
         * Sets the JVM default locale and the locale of the app's own resources.
         */
        fun setLanguage(lang: String) {
            val myLocale = Locale(lang)
            Locale.setDefault(myLocale)
            val config: Configuration = getAppContext().resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(myLocale)
            } else {
                config.locale = myLocale
            }
            // On every API level the app's own resources take the locale.
            getAppContext().resources.updateConfiguration(config, getAppContext().resources.displayMetrics)
        }

        val language: String
            get() {
                val lang = PreferenceManager.getDefaultSharedPreferences(instance)
                        .getString("PREF_LANG", "")
                // A missing or empty stored value means "en"; after saveLanguage("ar") this
                // returns "ar".
                return if (lang.isNullOrEmpty()) "en" else lang
            }

        /** True for a debuggable build, whose network calls may be logged in full. */
        fun isDebuggable() = getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        fun getAppContext(): Context {
            // Casting null throws, so a call made before onCreate has stored the instance fails
            // here.
            return instance as Context
        }

        fun saveLanguage(value: String) {
            // Inside this block the receiver is the editor, so the inner apply() is the editor's,
            // which updates memory at once and writes to disk in the background.
            PreferenceManager.getDefaultSharedPreferences(instance).edit().apply {
                putString("PREF_LANG", value)
                apply()
            }
        }
    }

    private fun initAnalytics() {
        ConstAnalytics.setAnalytics(FirebaseAnalytics.getInstance(this))
    }

    private fun setUserPropertiesOnce() {
        val prefKey = "PREF_IS_SET_USER_PROPERTY"
        // The flag is stored only after the properties are logged, so only the first launch logs
        // them.
        if (!AndroidUtils.getBooleanPref(prefKey, false)) {
            ConstAnalytics.logUserProperties()
            AndroidUtils.putBooleanPref(prefKey, true)
        }
    }

    @Inject
    lateinit var dispatchingActivityAndroidInjector: DispatchingAndroidInjector<Activity>
    override fun activityInjector(): AndroidInjector<Activity> =
        dispatchingActivityAndroidInjector

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed before onCreate so that classes in secondary dex files can load
        // during startup.
        MultiDex.install(this)
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        val component: AppComponent = DaggerAppComponent.builder()
            .setApplication(this).build()
        // inject fills dispatchingActivityAndroidInjector, which activityInjector returns.
        component.inject(this)
        return component
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Facebook Ads
        AudienceNetworkAds.initialize(this)

        // Analytics must be set before setUserPropertiesOnce, whose property logging does nothing
        // without it yet still marks itself done.
        initAnalytics()

        setUserPropertiesOnce()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

}
