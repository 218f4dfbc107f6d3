/*
 * Runs the bus finder screen. It loads the bus routes, turns them into flags for a horizontal
 * list, and tracks the routes the map shows as a set of KML file names. BusRoutesLoader answers
 * through onRoutesLoaded or onLoadFailed. Afterwards selectRouteByKey, drawFinalLayers and
 * handleEvent rewrite shownRoutes. Pick-up and drop-off points return from SetLocationActivity
 * through onActivityResult, told apart by request code. The rooms screen is reached by navigation,
 * carrying each route's number and parsed color. It opens from the button, or once after the
 * routes arrive when the arguments ask for it.
 */
package com.brararex.busroutes.views.routes.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BusRoom
import app.transit.core.model.BusRoute
import app.transit.core.model.RouteFlag
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.routes.MainActivity
import com.brararex.busroutes.views.setlocation.SetLocationActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.obtavik.veiw.BaseFragment

/**
 * The bus finder: the map, the route flags and the pick-up and drop-off fields. The map's state is
 * the set of routes it shows.
 */
class MapsFragment : BaseFragment(), BusRoutesListener, OnMapReadyCallback {

    /**
     * Replaced by a new list each time routes load; it stays empty until the first load.
     */
    var routesFlags = ArrayList<RouteFlag>()
    /**
     * Set from the pick-up result and handed back to SetLocationActivity as the starting point the
     * next time that field is tapped.
     */
    var pickUpLatLng: LatLng? = null
    var dropOffLatLng: LatLng? = null

    /** The routes the map shows now, by key. */
    val shownRoutes = LinkedHashSet<String>()

    /**
     * Kept across view recreation, so a returning view reuses the routes instead of loading them
     * again.
     */
    private val routes = ArrayList<BusRoute>()
    private var googleMap: GoogleMap? = null
    private lateinit var flagAdapter: RouteFlagAdapter

    /**
     * The cast requires MainActivity as host; any other host throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as MainActivity).mapFragment = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The map arrives later, through onMapReady, once the child SupportMapFragment has it
        // ready.
        val root = inflater.inflate(R.layout.fragment_maps, container, false)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts from whatever flags exist, which is none on the first creation;
        // onRoutesLoaded refills it.
        flagAdapter = RouteFlagAdapter(this)
        flagAdapter.setRoutes(routesFlags, true, 0)
        val rvFlags = view.findViewById<RecyclerView>(R.id.rvRouteFlags)
        rvFlags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFlags.adapter = flagAdapter
        view.findViewById<TextView>(R.id.tvPickUp).setOnClickListener { openSetLocation(PICK_UP, R.string.pick_up, pickUpLatLng) }
        view.findViewById<TextView>(R.id.tvDropOff).setOnClickListener { openSetLocation(DROP_OFF, R.string.drop_off, dropOffLatLng) }
        view.findViewById<View>(R.id.btWhereIsMyBus).setOnClickListener {
            ConstAnalytics.logClickWhereIsBus()
            openRooms()
        }
        // Routes are loaded only when none are held. A recreated view that already has routes goes
        // straight to the deep-link check.
        if (routes.isEmpty()) BusRoutesLoader(this).loadBusRoutes() else openRoomsIfAsked()
    }

    /** The reminder's deep link asks for the rooms once the routes are there. */
    private fun openRoomsIfAsked() {
        if (arguments?.getBoolean("INTENT_FLAG_OPEN_ROOMS_SCREEN") == true) {
            // Removing the argument makes the rooms screen open once, not again when the view is
            // recreated on return.
            arguments?.remove("INTENT_FLAG_OPEN_ROOMS_SCREEN")
            openRooms()
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).resetHomeLabel()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
    }

    override fun onRoutesLoaded(routes: ArrayList<BusRoute>) {
        this.routes.clear()
        this.routes.addAll(routes)
        routesFlags = flagsOf(routes)
        // The loader can answer after the view is gone. The routes and flags are still kept, but
        // the adapter belongs to the old view, so it is skipped.
        if (view == null) return
        flagAdapter.setRoutes(routesFlags, true, 0)
        flagAdapter.notifyDataSetChanged()
        drawFinalLayers()
        openRoomsIfAsked()
    }

    override fun onLoadFailed() {
        // No dialog is shown once the view is gone; the message passed is empty.
        if (view != null) showErrorDialog("")
    }

    /**
     * The all key shows every route; a route's key shows that route alone and makes it the current
     * one.
     */
    fun selectRouteByKey(key: String) {
        // The all key puts every route back into shownRoutes and resets the home label.
        if (key == getString(R.string.all_key)) {
            drawFinalLayers()
            (activity as MainActivity).resetHomeLabel()
            return
        }
        // An unknown key changes nothing.
        val route = routes.firstOrNull { it.kmlFileName == key } ?: return
        // Clearing first leaves the chosen route as the set's single member.
        shownRoutes.clear()
        shownRoutes.add(key)
        ConstAnalytics.logViewRoute(route.rNumber)
        (activity as MainActivity).setCurrentRoute(route)
        (activity as MainActivity).findViewById<TextView>(R.id.tvViewStops).visibility = View.VISIBLE
    }

    fun drawFinalLayers() {
        // Refills the set with every route's KML file name, in route order. With no routes loaded,
        // the set ends empty.
        shownRoutes.clear()
        routes.forEach { shownRoutes.add(it.kmlFileName) }
    }

    fun handleEvent(event: String) {
        // Any other event is ignored.
        if (event == "EVENT_RESET_ALL_LAYERS") shownRoutes.clear()
    }

    private fun openSetLocation(requestCode: Int, title: Int, current: LatLng?) {
        val intent = Intent(activity, SetLocationActivity::class.java)
            .putExtra("INTENT_PAGE_TITLE", getString(title))
        // A previously chosen point, if any, is handed over so the picker starts there.
        current?.let {
            intent.putExtra("INTENT_LOCATION_LAT", it.latitude)
            intent.putExtra("INTENT_LOCATION_LNG", it.longitude)
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves both points and their labels unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Missing extras fall back to 0.0, so a result without coordinates gives the point 0,0.
        val point = LatLng(data.getDoubleExtra("INTENT_LOCATION_LAT", 0.0), data.getDoubleExtra("INTENT_LOCATION_LNG", 0.0))
        val name = data.getStringExtra("INTENT_LOCATION_NAME")
        when (requestCode) {
            PICK_UP -> {
                pickUpLatLng = point
                requireView().findViewById<TextView>(R.id.tvPickUp).text = name
            }
            DROP_OFF -> {
                dropOffLatLng = point
                requireView().findViewById<TextView>(R.id.tvDropOff).text = name
            }
        }
    }

    private fun openRooms() {
        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
        // which stops the navigation.
        val rooms = ArrayList(routes.map { BusRoom(it.rNumber, Color.parseColor(it.color)) })
        val arguments = Bundle()
        arguments.putSerializable("INTENT_ROUTES_COLORS", rooms)
        Navigation.findNavController(requireView()).navigate(R.id.action_mapsFragment_to_allBusRoomsFragment, arguments)
    }

    companion object {
        /** The flag of each route, in the routes' order. */
        fun flagsOf(routes: List<BusRoute>) = ArrayList(routes.map { RouteFlag(it.rId, it.kmlFileName, Color.parseColor(it.color), false, it.rNumber) })

        /**
         * The two request codes tell the pick-up and drop-off results apart in onActivityResult.
         */
        private const val PICK_UP = 1
        private const val DROP_OFF = 2
    }
}
