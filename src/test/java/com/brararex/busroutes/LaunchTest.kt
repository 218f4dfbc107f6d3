/*
 * Checks that the launcher intent leads to MainActivity, and that starting MainActivity with that
 * intent gives a screen with the drawer layout and the toolbar.
 */
package com.brararex.busroutes

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.brararex.busroutes.views.routes.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherIntentReachesMainActivityWithDrawerAndToolbar() {
        val next = AppHost.launch()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = AppHost.startMain(next)
        assertNotNull(main.findViewById<DrawerLayout>(R.id.drawer_layout))
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbar))
    }
}
