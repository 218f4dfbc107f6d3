/*
 * Exercises the place picker that the map's pick-up field opens, and the screens around it: recent
 * and saved places, adding a favourite, the address lookup service and the add-stop form.
 * setLocation reaches SetLocationActivity through the real launch path and keeps its controller,
 * so a test can pause and resume it. answerPermission, moveMap and answerAddress play the user and
 * the system: a permission answer, a map drag, and the reply to the FetchAddressIntentService that
 * the drag starts. Backend places and PlacesClient entries are put in place before the screen
 * opens.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.model.stop.StopInfo
import com.brararex.busroutes.models.places.RouteItem
import com.brararex.busroutes.utils.PlacePreferences
import com.brararex.busroutes.views.addstop.AddStopFragment
import com.brararex.busroutes.views.routes.map.FetchAddressIntentService
import com.brararex.busroutes.views.setlocation.SetLocationActivity
import com.brararex.busroutes.views.setlocation.addsavedplace.AddSavedPlaceActivity
import com.brararex.busroutes.views.setlocation.addsavedplace.AddSavedPlaceMapFragment
import com.brararex.busroutes.views.setlocation.addsavedplace.AddStopActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.tabs.TabLayout
import lib.permission.helper.PermissionCallback
import lib.permission.helper.PermissionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetLocationTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Assigned in setLocation; read by the test that pauses and resumes the screen.
     */
    private lateinit var controller: ActivityController<SetLocationActivity>

    /** The app as launched (the config saved), then the bus finder's pick-up field. */
    private fun setLocation(): SetLocationActivity {
        // launch() gives the intent MainActivity is started with; the !! fails the test if it
        // gives none.
        val main = AppHost.startMain(AppHost.launch()!!)
        main.findViewById<View>(R.id.ivBannerBusFinder).performClick()
        idle()
        main.mapFragment.requireView().findViewById<View>(R.id.tvPickUp).performClick()
        // Robolectric only records started activities, so the pick-up request is taken from
        // MainActivity and built by hand.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        controller = Robolectric.buildActivity(SetLocationActivity::class.java, request).setup().visible()
        idle()
        return controller.get()
    }

    private fun answerPermission(activity: Activity, granted: Boolean) {
        // Answers the newest request with one result entry; when granted, fine location is also
        // granted in the shadow app, so later permission checks agree with the answer.
        val request = shadowOf(activity).lastRequestedPermission
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        idle()
    }

    /** The map's centre moves to [point], as a user's drag does. */
    private fun moveMap(fragment: Fragment, point: LatLng) {
        (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync(object : OnMapReadyCallback {
                // Zoom 15 around the point; the tests then expect an address lookup to have been
                // started, which answerAddress reads.
                override fun onMapReady(googleMap: GoogleMap) = googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15f))
            })
        idle()
    }

    /** The address lookup that the screen started answers [address]. */
    private fun answerAddress(activity: Activity, address: String) {
        val lookup = shadowOf(activity).nextStartedService
        assertEquals(FetchAddressIntentService::class.java.name, lookup.component!!.className)
        // The reply goes to the receiver that the screen put in the intent, with result code 0 and
        // the address under the result key.
        lookup.getParcelableExtra<ResultReceiver>("com.brararex.busroutes.RECEIVER")!!
            .send(0, Bundle().apply { putString("com.brararex.busroutes.RESULT_DATA_KEY", address) })
        idle()
    }

    @Test
    fun theScreenHasThreeTabsItsTitleAndBackLeavesWithNoResult() {
        val screen = setLocation()
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        // The tabs are Map, Recent and Favourites in that order, so Favourites sits at index 2.
        assertEquals(listOf("Map", "Recent", "Favourites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The title is the page title that MainActivity sent for pick-up.
        assertEquals("Pick-up location", screen.supportActionBar!!.title)
        // The toolbar's up control is its first ImageButton child; tapping it finishes the screen
        // with RESULT_CANCELED.
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun withPermissionTheFirstFixCentresTheMapAndAPlaceChosenAfterOutlivesAPauseAndIsSavedAsRecent() {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is enabled with a last known fix before the screen opens, so a fix is ready as soon
        // as permission is granted.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 29.3375; longitude = 48.0758
        })
        val screen = setLocation()
        answerPermission(screen, granted = true)
        // The fix's address fills the search field and enables saving.
        answerAddress(screen, "Salmiya Block 10")

        val field = screen.findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)
        assertEquals("Salmiya Block 10", field.text.toString())
        val save = screen.findViewById<Button>(R.id.btSaveLocation)
        assertTrue(save.isEnabled)

        // Dragging to another point replaces the address, and the pause and resume that follow
        // must keep it.
        moveMap(screen.supportFragmentManager.fragments.first { it is AddSavedPlaceMapFragment }, LatLng(29.37, 47.98))
        answerAddress(screen, "Kuwait Towers")
        controller.pause().resume()
        idle()
        save.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The returned latitude is the dragged point's 29.37, not the first fix's 29.3375, and
        // that place is the only recent one stored.
        assertEquals(29.37, shadowOf(screen).resultIntent.getDoubleExtra("INTENT_LOCATION_LAT", 0.0), 1e-9)
        assertEquals(listOf("Kuwait Towers"), PlacePreferences.getRecentPlaces().map { it.title })
    }

    @Test
    fun theHelperHandsADeniedAnswerToItsCallback() {
        val screen = setLocation()
        var answer: String? = null
        // Goes straight through the helper with CAMERA, which answerPermission never grants here,
        // so the denial reaches the callback.
        PermissionManager.requestPermission(screen, Manifest.permission.CAMERA, object : PermissionCallback {
            override fun onPermissionGranted() { answer = "granted" }
            override fun onPermissionDenied() { answer = "denied" }
        })
        answerPermission(screen, granted = false)
        assertEquals("denied", answer)
        assertFalse(PermissionManager.hasPermission(Manifest.permission.CAMERA))
    }

    @Test
    fun typedLettersSuggestTheBackendsPlacesAndAPickWithoutAPointIsFetchedAndAddedBack() {
        // own-1 carries its point; g-7 has 0.0 for both coordinates, so its point must come from
        // PlacesClient, whose map is filled next.
        AppHost.backend.places.add(RouteItem("own-1", "Souq Sharq", "Sharq", 29.3897, 47.9936))
        AppHost.backend.places.add(RouteItem("g-7", "Souq Mubarakiya", "Kuwait City", 0.0, 0.0))
        PlacesClient.places["g-7"] = Place("g-7", LatLng(29.3681, 47.9711))
        val screen = setLocation()
        val field = screen.findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)
        field.setText("Souq")
        // Text alone, with no place yet, is nothing to save.
        assertFalse(screen.findViewById<Button>(R.id.btSaveLocation).isEnabled)
        // Souq matches both backend places.
        assertEquals(2, AppHost.await { field.adapter.count.takeIf { it == 2 } })
        field.setText("Zzzz")
        // A second after typing Zzzz, the list still holds the two earlier suggestions.
        AppHost.settle(1_000)
        assertEquals(2, field.adapter.count)

        // Items are told apart by toString; the one reading Kuwait City is g-7, the place without
        // a point.
        val index = (0 until 2).first { (field.adapter.getItem(it) as Any).toString() == "Kuwait City" }
        // The listener is called with the position alone, its parent and view null.
        field.onItemClickListener.onItemClick(null, null, index, 0)
        idle()
        assertTrue(screen.findViewById<Button>(R.id.btSaveLocation).isEnabled)
        // Picking g-7 fetches its point, 29.3681, from PlacesClient and adds the place to the
        // backend again with it.
        assertEquals(29.3681, AppHost.await { AppHost.backend.places.firstOrNull { it.placeId == "g-7" && it.latitude != 0.0 } }!!.latitude!!, 1e-9)
        // Posted back with its point only, the place is still found by its name.
        field.setText("Mubarakiya")
        // Mubarakiya now matches exactly one suggestion.
        assertEquals(1, AppHost.await { field.adapter.count.takeIf { it == 1 } })
    }

    @Test
    fun aFavouriteIsNamedSavedAndTheListReloadsAndATapReturnsIt() {
        val screen = setLocation()
        // Index 2 is the Favourites tab; its fragment is taken as the last one the manager holds.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        idle()
        val favourites = screen.supportFragmentManager.fragments.last()
        favourites.requireView().findViewById<View>(R.id.llAddSavedPlace).performClick()
        // Adding a favourite asks AddSavedPlaceActivity for a result, and that activity is then
        // built by hand.
        val addRequest = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(AddSavedPlaceActivity::class.java.name, addRequest.component!!.className)

        val add = Robolectric.buildActivity(AddSavedPlaceActivity::class.java, addRequest).setup().visible().get()
        idle()
        val map = add.supportFragmentManager.fragments.first { it is AddSavedPlaceMapFragment }
        moveMap(map, LatLng(29.37, 47.98))
        answerAddress(add, "Kuwait Towers")
        // This first save does not return yet: it opens the naming panel, whose save stays
        // disabled until a name is typed.
        add.findViewById<Button>(R.id.btSaveLocation).performClick()
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.llSavePlace).visibility)
        val save = add.findViewById<Button>(R.id.btSavePlace)
        assertFalse(save.isEnabled)
        add.findViewById<EditText>(R.id.etName).setText("Home")
        assertTrue(save.isEnabled)
        save.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertEquals("Home", PlacePreferences.getSavedPlaces().single().title)

        // Handing RESULT_OK back with no data makes the favourites list reload and show the new
        // place.
        shadowOf(screen).receiveResult(addRequest, Activity.RESULT_OK, null)
        idle()
        val list = favourites.requireView().findViewById<RecyclerView>(R.id.rvPlacesFavorites)
        assertEquals(1, list.adapter!!.itemCount)
        // Tapping a favourite returns its name as INTENT_LOCATION_NAME and finishes the screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llItem).performClick()
        assertEquals("Home", shadowOf(screen).resultIntent.getStringExtra("INTENT_LOCATION_NAME"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun recentPlacesShowTheirListOrTheNoRecentText() {
        val screen = setLocation()
        // The Recent fragment is the one whose INTENT_TAG argument is 1; with no recent places it
        // shows the no-recent text.
        val recent = screen.supportFragmentManager.fragments.first { it.arguments?.getInt("INTENT_TAG", -1) == 1 }
        assertEquals(View.VISIBLE, recent.requireView().findViewById<View>(R.id.tvNoRecent).visibility)
    }

    @Test
    fun savedPlacesKeepTheNewestSixAndRecentOnesTheNewestTwenty() {
        AppHost.startMain(AppHost.launch()!!)
        repeat(7) { PlacePreferences.addSavedPlace(StopInfo().apply { title = "saved $it"; subtitle = "s" }) }
        // Seven saves keep six: saved 0, the oldest, is dropped, and the rest stay oldest first.
        assertEquals((1..6).map { "saved $it" }, PlacePreferences.getSavedPlaces().map { it.title })
        repeat(21) { PlacePreferences.addRecentLocation(StopInfo().apply { title = "recent $it" }) }
        assertEquals(20, PlacePreferences.getRecentPlaces().size)
        // Of 21 recent places 20 remain and recent 0 is gone, so recent 1 comes first.
        assertEquals("recent 1", PlacePreferences.getRecentPlaces().first().title)
    }

    @Test
    fun theAddressServiceFallsBackToUnnamedRoad() {
        val answers = ArrayList<String?>()
        // With a null handler, a ResultReceiver's send calls onReceiveResult on the sending
        // thread, so answers is filled by the time invoke returns.
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                answers.add("$resultCode:" + resultData?.getString("com.brararex.busroutes.RESULT_DATA_KEY"))
            }
        }
        val intent = Intent(app, FetchAddressIntentService::class.java)
            .putExtra("com.brararex.busroutes.RECEIVER", receiver)
            .putExtra("com.brararex.busroutes.LOCATION_DATA_EXTRA", LatLng(29.0, 48.0))
        val service = Robolectric.buildService(FetchAddressIntentService::class.java, intent).create().get()
        // onHandleIntent is protected, so it is reached by reflection and runs on the test thread.
        FetchAddressIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
        // The single answer is result code 1 with Unnamed road for the point 29.0, 48.0.
        assertEquals(listOf("1:Unnamed road"), answers)
    }

    @Test
    fun aStopNeedsARouteAndIsSentWithTheAddressFirstPart() {
        // The drawer entry, from the landing page, loads the routes for the form.
        val main = AppHost.startMain(AppHost.launch()!!)
        // The drawer header's add-stop entry starts AddStopActivity; await waits for that start,
        // and the activity is built from its intent.
        main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<View>(R.id.tvHelpToAddStop).performClick()
        val stopScreen = Robolectric.buildActivity(AddStopActivity::class.java, AppHost.await { shadowOf(main).nextStartedActivity }).setup().visible()
        val screen = stopScreen.get()
        idle()
        val form = screen.supportFragmentManager.fragments.first { it is AddStopFragment }
        val routes = form.requireView().findViewById<Spinner>(R.id.spRoutes)
        // The spinner has five rows, with route 13 in row 1.
        assertEquals(5, routes.adapter.count)
        assertEquals("13", (routes.adapter.getView(1, null, routes) as View).findViewById<TextView>(R.id.tvRoute).text)

        moveMap(form, LatLng(29.33, 48.07))
        answerAddress(screen, "Block 3، Salmiya, Kuwait")
        val name = form.requireView().findViewById<EditText>(R.id.etStopName)
        // The lookup's full address is cut to its first part, Block 3, the text before the first
        // separator.
        assertEquals("Block 3", name.text.toString())
        name.setText("Block 3 mosque")

        form.requireView().findViewById<View>(R.id.btAddStop).performClick()
        // Without a chosen route the form refuses to send and marks the route field.
        assertEquals("Please select a bus route.", form.requireView().findViewById<EditText>(R.id.etRoutes).error)

        routes.setSelection(1)
        form.requireView().findViewById<View>(R.id.btAddStop).performClick()
        assertEquals("Thank you, the stop was sent.", AppHost.await { ShadowToast.getTextOfLatestToast() })
        assertEquals("Block 3 mosque", AppHost.backend.stops.last()["name"])
        // Row 1 shows 13 but is sent as route_id 1.
        assertEquals("1", AppHost.backend.stops.last()["route_id"])
        // While servedFrom(null) is in force, the same send fails; the await skips the earlier
        // success toast.
        AppHost.servedFrom(null) {
            form.requireView().findViewById<View>(R.id.btAddStop).performClick()
            assertEquals("The stop could not be added, please try again.",
                AppHost.await { ShadowToast.getTextOfLatestToast().takeIf { it != "Thank you, the stop was sent." } })
        }

        // An address that comes back after the user has left is dropped.
        moveMap(form, LatLng(29.34, 48.08))
        // The receiver is taken before the screen is destroyed and answered after it; the test
        // passes as long as nothing throws.
        val late = shadowOf(screen).nextStartedService.getParcelableExtra<ResultReceiver>("com.brararex.busroutes.RECEIVER")!!
        stopScreen.pause().stop().destroy()
        late.send(0, Bundle().apply { putString("com.brararex.busroutes.RESULT_DATA_KEY", "Block 4") })
        idle()
    }
}
