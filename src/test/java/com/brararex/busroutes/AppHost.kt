package com.brararex.busroutes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import android.view.View
import backend.BackendServer
import com.brararex.busroutes.views.routes.map.MapsFragment
import com.brararex.busroutes.views.routes.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The host's part: the backend stand-in on loopback, and the launch of the app from its launcher
 * intent through to the screen it opens.
 */
object AppHost {
    val backend: BackendServer by lazy {
        BackendServer().start().also { System.setProperty("busroutes.server", it.url) }
    }

    /** Runs [block] while the backend's port is served from [dataDir] (or by nobody, for null). */
    fun <T> servedFrom(dataDir: File?, block: () -> T): T {
        val port = backend.url.substringAfterLast(':').trimEnd('/').toInt()
        backend.stop()
        val other = dataDir?.let { BackendServer(it).start(port) }
        try {
            return block()
        } finally {
            other?.stop()
            backend.start(port)
        }
    }

    /** Runs the main looper until [done] holds, for at most 20 seconds. */
    fun <T> await(done: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20_000
        var result = done()
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            result = done()
        }
        return result
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen that the navigation host of [main] shows. */
    fun screen(main: MainActivity): Fragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** Opens the bus finder from the landing page of [main] and waits for its routes. */
    fun openBusFinder(main: MainActivity): MapsFragment {
        main.findViewById<View>(R.id.ivBannerBusFinder).performClick()
        idle()
        await { main.mapFragment.routesFlags.takeIf { it.isNotEmpty() } }
        return main.mapFragment
    }

    /** Runs the main looper for [millis], while work on other threads lands. */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        await { if (System.currentTimeMillis() > end) true else null }
    }

    /** The intent that the launcher activity, found through the manifest, starts next. */
    fun launch(): Intent? {
        backend
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        return await { shadowOf(splash).nextStartedActivity }
    }

    fun startMain(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        backend
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        idle()
        return main
    }
}
