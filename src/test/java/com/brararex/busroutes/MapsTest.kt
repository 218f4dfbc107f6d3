/*
 * Drives the bus finder's map screen: each test starts MainActivity, taps the bus finder banner
 * and works on the MapsFragment it reaches. Route flags arrive asynchronously, so loadedFlags
 * waits for them before any flag is tapped. stopsShownFor reads the numbered stop list out of the
 * dialog that a flag opens. Other tests cover the pick-up result handed back by
 * SetLocationActivity, the move to the bus rooms and the failed-load dialog.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BusRoom
import com.brararex.busroutes.utils.AppController
import com.brararex.busroutes.views.routes.MainActivity
import com.brararex.busroutes.views.routes.map.MapsFragment
import com.brararex.busroutes.views.setlocation.SetLocationActivity
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MapsTest {

    /**
     * Set only by openMaps and read by stopsShownFor, so openMaps must run first in each test.
     */
    private lateinit var main: MainActivity

    private fun openMaps(): MapsFragment {
        main = AppHost.startMain()
        main.findViewById<View>(R.id.ivBannerBusFinder).performClick()
        // Idling lets the navigation from the banner finish before mapFragment is read.
        idle()
        return main.mapFragment
    }

    private fun loadedFlags(maps: MapsFragment): RecyclerView {
        // takeIf gives null while no flags have arrived, which is what await is handed to wait
        // out; idle then lets the list lay out its rows.
        AppHost.await { maps.routesFlags.takeIf { it.isNotEmpty() } }
        idle()
        return maps.requireView().findViewById(R.id.rvRouteFlags)
    }

    /**
     * Taps the flag at the given row, expects the view-stops label to appear, taps it and returns
     * the text of the newest dialog's stop list.
     */
    private fun stopsShownFor(position: Int, flags: RecyclerView): String {
        flags.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivFlag).performClick()
        val viewStops = main.findViewById<TextView>(R.id.tvViewStops)
        assertEquals(View.VISIBLE, viewStops.visibility)
        viewStops.performClick()
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvStops).text.toString()
    }

    @Test
    fun routesLoadIntoFlagsAndATappedFlagShowsItsStopsNumbered() {
        val maps = openMaps()
        val flags = loadedFlags(maps)
        // Five rows: row 0 is a placeholder whose card is gone, and rows 1 to 4 are the four
        // routes in shownRoutes below.
        assertEquals(5, flags.adapter!!.itemCount)
        assertEquals(View.GONE, flags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cvFlag).visibility)
        // A flag's card lies over its home icon, so the icon shows only at the placeholder.
        val flag = flags.findViewHolderForAdapterPosition(1)!!.itemView
        val card = flag.findViewById<View>(R.id.cvFlag)
        val icon = flag.findViewById<View>(R.id.ivHome)
        assertTrue(Rect(card.left, card.top, card.right, card.bottom).contains(Rect(icon.left, icon.top, icon.right, icon.bottom)))
        assertEquals("13", flags.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.ivFlag).text)
        assertEquals(setOf("r13", "r17", "r24", "r101"), maps.shownRoutes)

        // Stops are numbered from 1 as "n- name", and every line ends in a newline, the last one
        // included.
        assertEquals("1- Kuwait City\n2- Sharq\n3- Dasman\n4- Salmiya\n", stopsShownFor(1, flags))
        // Opening a flag's stops narrows the drawn routes to that route alone.
        assertEquals(setOf("r13"), maps.shownRoutes)
        idle()

        // The placeholder's home icon brings back all four routes and hides the view-stops label.
        flags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivHome).performClick()
        assertEquals(4, maps.shownRoutes.size)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvViewStops).visibility)

        // Called with true and true, updatePinVisibility leaves no route drawn.
        main.updatePinVisibility(true, true)
        assertTrue(maps.shownRoutes.isEmpty())
    }

    @Test
    fun stopsFollowTheArabicLanguage() {
        // The language is saved before the map opens, so the stops load in it; row 2 is the second
        // route, with three stops.
        AppController.saveLanguage("ar")
        val flags = loadedFlags(openMaps())
        assertEquals("1- مدينة الكويت\n2- الجابرية\n3- حولي\n", stopsShownFor(2, flags))
    }

    @Test
    fun aChosenPickUpPlaceIsShownAndStoredAndClearedByTheActivity() {
        val maps = openMaps()
        maps.requireView().findViewById<View>(R.id.tvPickUp).performClick()
        // The pick-up field asks SetLocationActivity for a result, titled for pick-up.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SetLocationActivity::class.java.name, request.component!!.className)
        assertEquals("Pick-up location", request.getStringExtra("INTENT_PAGE_TITLE"))

        // Carries the same extras the map reads back: a name, a latitude and a longitude.
        val result = Intent().putExtra("INTENT_LOCATION_NAME", "Marina Mall")
            .putExtra("INTENT_LOCATION_LAT", 29.34).putExtra("INTENT_LOCATION_LNG", 48.09)
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals(LatLng(29.34, 48.09), maps.pickUpLatLng)
        assertEquals("Marina Mall", maps.requireView().findViewById<TextView>(R.id.tvPickUp).text)

        // The activity's clearMapCallbacks also resets the fragment's pick-up point.
        main.clearMapCallbacks()
        assertEquals(null, maps.pickUpLatLng)
    }

    @Test
    fun whereIsMyBusOpensTheRoomsWithTheRoutesColours() {
        val maps = openMaps()
        loadedFlags(maps)
        maps.requireView().findViewById<View>(R.id.btWhereIsMyBus).performClick()
        idle()
        val nav = Navigation.findNavController(main.findViewById(R.id.nav_host_fragment))
        assertEquals(R.id.allBusRoomsFragment, nav.currentDestination!!.id)
        // The rooms travel as a serialisable ArrayList under INTENT_ROUTES_COLORS in the
        // destination's arguments.
        @Suppress("UNCHECKED_CAST")
        val rooms = nav.currentBackStackEntry!!.arguments!!.getSerializable("INTENT_ROUTES_COLORS") as ArrayList<BusRoom>
        // The first room pairs route 13 with its colour; there are four in all, one per route and
        // none for the placeholder.
        assertEquals(BusRoom("13", Color.parseColor("#D32F2F")), rooms[0])
        assertEquals(4, rooms.size)
    }

    @Test
    fun aFailedLoadTellsTheUser() {
        // servedFrom(null) wraps the whole open, so the route load fails; await then waits until a
        // dialog exists.
        AppHost.servedFrom(null) {
            openMaps()
            AppHost.await { ShadowDialog.getLatestDialog() }
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.internet_connection_error), shadowOf(dialog).message)
    }
}
