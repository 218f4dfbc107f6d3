/*
 * Lets the user pick a location on a Google map, either by panning the map or by choosing an
 * autocomplete suggestion, and then hands that location back. When the camera stops after a move,
 * its centre becomes the selection, and FetchAddressIntentService turns it into an address that
 * fills the search box. A suggestion pick uses the suggestion's own coordinates, or fetches them
 * from the Places client. Screen purpose 0 returns the selection to the calling activity and
 * records it as a recent place; any other purpose opens a naming panel and stores it as a saved
 * place. The permission request, the location settings check and fused location updates run only
 * until the first fix centres the map, and then updates stop.
 */
package com.brararex.busroutes.views.setlocation.addsavedplace

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.AndroidUtils.hideKeyboard
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.utils.KuwaitBounds
import com.brararex.busroutes.utils.PlacePreferences
import com.brararex.busroutes.views.routes.PlaceSuggestionAdapter
import com.brararex.busroutes.views.routes.map.FetchAddressIntentService
import com.brararex.busroutes.views.routes.map.MapPlacesPresenter
import app.model.stop.StopInfo
import lib.permission.helper.PermissionManager
import lib.permission.helper.PermissionCallback
import com.obtavik.veiw.BaseFragment

class AddSavedPlaceMapFragment : BaseFragment(), OnMapReadyCallback, LocationListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, View.OnClickListener, View.OnTouchListener {

    /**
     * The current selection. A camera stop or a suggestion pick replaces it with a new StopInfo;
     * the address result fills its subtitle later, and its title is set only when saving. It stays
     * null until the first selection, and the save paths then skip storage.
     */
    private var savedPlace : StopInfo? = null
    private lateinit var rootView: View
    private var googleMap: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var settingsClient: SettingsClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Set to false in onActivityCreated before anything reads it with !!. It becomes true only
     * after a settings check succeeds, and returns to false in stopLocationUpdates, on permission
     * denial, or when the settings cannot be changed.
     */
    private var requestingLocationUpdates: Boolean? = null
    /**
     * The last position from a location update, or from the caller's arguments. The my-location
     * button and onResume both read it, and it is saved and restored when the fragment is
     * recreated.
     */
    private var currentLatLng: LatLng? = null
    /**
     * Set when a camera move starts and cleared in onCameraIdle. An idle event with no recorded
     * start therefore leaves the selection alone, which happens while a suggestion pick has
     * detached the move-start listener.
     */
    private var cameraMoving : Boolean = false
    /**
     * 0 means return the chosen location to the caller; any other value means name it and store it
     * as a saved place. It is read from the arguments in onActivityCreated.
     */
    private var screenPurpose : Int = 0
    private var placesAdapter : PlaceSuggestionAdapter? = null
    private lateinit var placesClient: PlacesClient
    private val logTag = AddSavedPlaceMapFragment::class.java.simpleName
    private val keyRequestingLocationUpdates = "requesting-location-updates"
    private val keyLocation = "location"
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * address results are delivered on that thread.
     */
    private val addressResultReceiver = AddressResultReceiver(Handler())

    /**
     * A null bundle or a missing key falls back to the unnamed-road string, so showLocationName
     * always gets some text.
     */
    inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            val address = resultData?.getString("com.brararex.busroutes.RESULT_DATA_KEY") ?: getString(R.string.unnamed_road)
            showLocationName(address)
        }
    }

    companion object {
        /**
         * A non-zero latitude here makes the first location update centre the map on these
         * coordinates instead of the device fix. For example, newInstance(1, 10.0, 20.0) opens at
         * (10.0, 20.0), while a latitude of 0.0 uses the device's own fix.
         */
        fun newInstance(
            screenPurpose : Int,
            lat : Double,
            lng : Double
        ) = AddSavedPlaceMapFragment().apply {
            arguments = Bundle().apply {
                putInt("INTENT_SCREEN_PURPOSE", screenPurpose)
                putDouble("INTENT_LOCATION_LAT", lat)
                putDouble("INTENT_LOCATION_LNG", lng)
            }
        }
    }

    /**
     * The map arrives asynchronously in onMapReady, which can come after onActivityCreated, so
     * every use of googleMap is null-safe.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_add_place_map, container, false)
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * The order here matters. The update flag gets its default before restoreState can overwrite
     * it. The location request must exist before buildLocationSettingsRequest reads it. The view
     * lookups depend on the view already returned by onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestingLocationUpdates = false
        restoreState(savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        settingsClient = LocationServices.getSettingsClient(requireActivity())
        setClickListeners()
        setTextWatchers()
        createLocationCallback()
        createLocationRequest()
        buildLocationSettingsRequest()
        initGooglePlaces()
        if (arguments != null) {
            screenPurpose = arguments!!.getInt("INTENT_SCREEN_PURPOSE")
            // Purpose 0 hides the back arrow and any other purpose shows it; the clear icon is
            // visible in both cases.
            if (screenPurpose == 0){
                (requireView().findViewById(R.id.ivClear) as AppCompatImageView).visibility = View.VISIBLE
                (requireView().findViewById(R.id.ivBackArrow) as AppCompatImageView).visibility = View.GONE
            }
            else {
                (requireView().findViewById(R.id.ivClear) as AppCompatImageView).visibility = View.VISIBLE
                (requireView().findViewById(R.id.ivBackArrow) as AppCompatImageView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Detaching the adapter stops the address text written after the move from opening a
     * suggestion drop-down; showLocationName attaches it again once the text is set.
     */
    override fun onCameraMoveStarted(reason: Int) {
        cameraMoving = true
        val tvAutoComplete = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)
        tvAutoComplete.setAdapter(null)
    }

    /**
     * Each stop that follows a recorded move start creates a fresh selection at the camera centre
     * and starts a reverse geocode with address type 0.
     */
    override fun onCameraIdle() {
        if (cameraMoving){
            val cameraPosition = googleMap?.cameraPosition
            cameraMoving = false
            updateSelectedLocation(LatLng(cameraPosition!!.target.latitude, cameraPosition.target.longitude))
        }
    }

    /**
     * One handler serves every view registered in setClickListeners, dispatched by view id.
     */
    override fun onClick(view: View?) {
        when (view!!.id){
            R.id.ivBackArrow          -> { activity?.finish() }
            // With a known fix, this animates to it at zoom 15. Without one, it requests the
            // permission, and a grant starts the settings check and then location updates.
            R.id.ivMyLocation         -> {
                if (currentLatLng != null){
                    val cameraPosition = CameraPosition.Builder()
                        .target(currentLatLng!!)      // Sets the center of the map to location user
                        .zoom(15f)                   // Sets the zoom
                        .build()                   // Creates a CameraPosition from the builder
                    googleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }
                else{
                    requestLocationPermission()
                }
            }
            // Switches between normal and hybrid map types and swaps the icon to match. Any value
            // other than normal, including null before the map loads, leads to the normal branch.
            R.id.ivSatelliteView      -> {
                if (googleMap?.mapType == GoogleMap.MAP_TYPE_NORMAL){
                    googleMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
                    (requireView().findViewById<AppCompatImageView>(R.id.ivSatelliteView)).setImageResource(R.drawable.ic_satellite_view_active)
                }
                else{
                    googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                    (requireView().findViewById<AppCompatImageView>(R.id.ivSatelliteView)).setImageResource(R.drawable.ic_satellite_view_in_active)
                }
            }
            // The enabled state comes from the search-box text watcher or from
            // setSelectedLocation. Purpose 0 returns the result at once; other purposes show the
            // naming panel, with the current search text as the address.
            R.id.btSaveLocation       -> {
                if ((requireView().findViewById<Button>(R.id.btSaveLocation)).isEnabled){
                    if (screenPurpose == 0) {
                        saveAndReturnResult()
                    }
                    else showSavePlaceLayout((requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)).text.toString())
                }
            }
            // Copies the typed name into the selection's title, stores the selection through
            // PlacePreferences.addSavedPlace, and finishes with RESULT_OK and no data intent. With
            // no selection it finishes without storing anything.
            R.id.btSavePlace          -> {
                if ((requireView().findViewById<Button>(R.id.btSaveLocation)).isEnabled){
                    if (savedPlace != null) savedPlace!!.title = (requireView().findViewById<AppCompatEditText>(R.id.etName)).text.toString()

                    if (savedPlace != null) PlacePreferences.addSavedPlace(savedPlace!!)

                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
            // Emptying the search box runs its text watcher, which disables the save-location
            // button.
            R.id.ivClear              -> {
                savedPlace?.clear()
                (requireView().findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView).setText("")
            }
        }
    }

    /**
     * Hides the zoom controls and registers both camera listeners that panning selection relies
     * on. It then turns on the location layer if the permission is held, or requests the
     * permission, which is done whether or not a rationale applies.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        Log.e(logTag, "onMapReady")
        this.googleMap = googleMap
        this.googleMap?.uiSettings?.isZoomControlsEnabled = false
        this.googleMap?.setOnCameraMoveStartedListener(this)
        this.googleMap?.setOnCameraIdleListener(this)
        // Enable the location layer. Request the location permission if needed.
        if (!hasLocationPermission()) {
            if (PermissionManager.shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocationPermission()
            } else {
                requestLocationPermission()
            }
        } else enableMyLocation()
    }

    /**
     * Centres the map at zoom 15 and stops updates, so only the first result moves the camera.
     * After that, the user's panning is never overridden.
     */
    override fun onLocationChanged(location: Location?) {
        val latLng = LatLng(location!!.latitude, location.longitude)
        currentLatLng = latLng
        moveCamera(latLng, 15f)
        this.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        Log.i(logTag, "onResume")
        // requestingLocationUpdates is set in onActivityCreated, which runs before onResume, so
        // the !! holds here. This restarts the settings check and updates after a pause, until
        // the first fix has centred the map; after that the user's chosen place stays.
        if (requestingLocationUpdates!! == false && currentLatLng == null && hasLocationPermission()) {
            // If map settings aren't enable enable again on resume
            checkLocationSettings()
        }
    }

    /**
     * Removes location updates while the fragment is not visible; onResume starts them again only
     * while no fix has arrived.
     */
    override fun onPause() {
        super.onPause()
        Log.i(logTag, "onPause")
        // Stop location updates
        stopLocationUpdates()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps the update flag and the last fix so restoreState can bring them back. The !! holds
     * once onActivityCreated has set the flag.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean(keyRequestingLocationUpdates, requestingLocationUpdates!!)
        savedInstanceState.putParcelable(keyLocation, currentLatLng)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Returning false lets the text view handle the touch normally. Select-all-on-focus makes a
     * tap highlight the whole address, so typing replaces it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        (requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)).setSelectAllOnFocus(true)
        (requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)).isFocusableInTouchMode = true
        return false
    }

    /**
     * Animates to the point at the given zoom and resets the map padding to zero on all sides.
     */
    fun moveCamera(latLng: LatLng, zoomLevel: Float) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
        googleMap?.setPadding(0, 0, 0, 0)
    }

    /**
     * The result can arrive after the view is gone, so each view access is null-checked. Setting
     * the text runs the search-box watcher, which re-evaluates the save-location button against
     * savedPlace's coordinates. The address also becomes the selection's subtitle.
     */
    private fun showLocationName(address: String?){
        if (address != null && (view?.findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)) != null){
            (view?.findViewById<AutoCompleteTextView>(R.id.tv_auto_complete))?.setText(address)
        }
        if (address != null) savedPlace?.subtitle = address
        if (placesAdapter != null && (view?.findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete)) != null) (view?.findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete))?.setAdapter(placesAdapter)
    }

    /**
     * Hides the search bar, shows the naming panel with the given address, and loads an ad if the
     * app config allows it.
     */
    private fun showSavePlaceLayout(address: String){
        (requireView().findViewById(R.id.llSearchBar) as LinearLayout).visibility = View.GONE
        (requireView().findViewById(R.id.llSavePlace) as LinearLayout).visibility = View.VISIBLE
        (requireView().findViewById(R.id.tvAddress) as AppCompatTextView).text = address
        loadAdIfEnabled()
    }

    /**
     * Only coordinates are set here; the address arrives later through AddressResultReceiver into
     * showLocationName.
     */
    private fun updateSelectedLocation(latLng: LatLng?){
        if (latLng != null) {
            savedPlace = StopInfo()
            savedPlace?.latitude = latLng.latitude
            savedPlace?.longitude = latLng.longitude
            startAddressService(latLng, 0)
        }
    }

    private fun hasLocationPermission(): Boolean {
        return PermissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * The move-start listener is detached so the animation to the picked place is not treated as a
     * user pan that replaces the selection. It is attached again in setSelectedLocation, or in the
     * ApiException branch below.
     */
    private val suggestionClickListener = AdapterView.OnItemClickListener { _, _, position, id ->
        Log.e(logTag, "OnItemClickListener: $id")
        googleMap?.setOnCameraMoveStartedListener(null)
        val item = placesAdapter?.getItem(position)
        placesAdapter?.clear()
        // A null placeId becomes the string "null" here.
        val placeId: String = item?.placeId.toString()
        val placeFields: List<Place.Field> = listOf(Place.Field.ID, Place.Field.LAT_LNG)
        val request: FetchPlaceRequest = FetchPlaceRequest.builder(placeId, placeFields).build()

        // A suggestion with non-zero values in both coordinates is used directly. If either
        // coordinate is 0.0, the place is fetched from Places instead.
        if (item?.latitude != 0.0 && item?.longitude != 0.0){
            Log.e(logTag, "Take latLng from my data")
            setSelectedLocation(item?.primaryText.toString(), LatLng(item?.latitude!!, item.longitude!!))
        }
        else{
            // Only the ID and LAT_LNG fields are requested. On success, the id and coordinates go
            // to MapPlacesPresenter.addPlace with empty strings for the other two arguments, and
            // the place becomes the selection.
            placesClient.fetchPlace(request)
                .addOnSuccessListener { response: FetchPlaceResponse ->
                    val place = response.place
                    MapPlacesPresenter(null).addPlace(place.id!!, "", "", place.latLng!!.latitude, place.latLng!!.longitude)
                    Log.e(logTag, "Take latLng from Google")
                    setSelectedLocation(item?.primaryText.toString(), place.latLng!!)
                }.addOnFailureListener { exception: Exception ->
                    Log.e(logTag, "addOnFailureListener")
                    // On an ApiException, the user sees a toast, the keyboard closes, the search
                    // box is cleared, and the move-start listener is restored.
                    if (exception is ApiException) {
                        Log.e(logTag, "Place not found: " + exception.message)
                        showToast(getString(R.string.please_try_another_location), Toast.LENGTH_LONG)
                        activity.hideKeyboard(requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.tv_auto_complete))
                        (requireView().findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView).setText("")
                        googleMap?.setOnCameraMoveStartedListener(this)
                    }
                }
        }
    }

    /**
     * Unlike updateSelectedLocation, this uses the suggestion's primary text as the subtitle and
     * runs no reverse geocode. It enables the save-location button directly instead of relying on
     * the text watcher, then reattaches the move-start listener after starting the animation.
     */
    private fun setSelectedLocation(title: String, latLng: LatLng){
        savedPlace = StopInfo()
        savedPlace?.subtitle =  title
        savedPlace?.latitude = latLng.latitude
        savedPlace?.longitude = latLng.longitude

        (rootView.findViewById(R.id.btSaveLocation) as Button).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        (rootView.findViewById(R.id.btSaveLocation) as Button).isEnabled = true
        activity!!.hideKeyboard((rootView.findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView))
        moveCamera(latLng, 15f)
        googleMap?.setOnCameraMoveStartedListener(this)
    }

    /**
     * A grant enables the map's location layer and starts the settings check; a denial only resets
     * the update flag.
     */
    private fun requestLocationPermission() {
        PermissionManager.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionCallback{
                override fun onPermissionGranted() {
                    enableMyLocation()
                }
                override fun onPermissionDenied() {
                    requestingLocationUpdates = false
                }
            })
    }

    /**
     * Wires suggestion clicks, initialises the Places SDK once per process with the maps key, and
     * builds the suggestion adapter limited to KuwaitBounds.getBounds().
     */
    private fun initGooglePlaces() {
        (requireView().findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView).onItemClickListener = suggestionClickListener
        Log.e(logTag, "initGooglePlaces")
        val apiKey = getString(R.string.google_maps_key)
        if (!Places.isInitialized()) {
            Places.initialize(activity?.applicationContext!!, apiKey)
        }
        // Create a new Places client instance.
        placesClient = Places.createClient(requireActivity())

        placesAdapter = PlaceSuggestionAdapter(this, KuwaitBounds.getBounds())
        (requireView().findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView).setAdapter(placesAdapter)
    }

    /**
     * On success, updates start on the calling thread's looper and the flag turns true, so onPause
     * will remove them.
     */
    @SuppressLint("MissingPermission")
    private fun checkLocationSettings() {
        val task: Task<LocationSettingsResponse> = settingsClient.checkLocationSettings(locationSettingsRequest)

        task.addOnSuccessListener(requireActivity(), OnSuccessListener<LocationSettingsResponse> {
            Log.i(logTag, "All location settings are satisfied.")
            Log.i(logTag, "startLocationUpdates")
            requestingLocationUpdates = true
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
        })
        task.addOnFailureListener(requireActivity(), OnFailureListener { e ->
            when ((e as ApiException).statusCode) {
                // The resolution dialog's outcome goes to the hosting activity with request code
                // 1. When the fragment resumes without a fix, onResume runs this check again.
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade location settings ")
                    // Location settings are not satisfied, but this can be fixed
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        val rae: ResolvableApiException = e as ResolvableApiException
                        rae.startResolutionForResult(activity!!, 1)
                    } catch (sie: IntentSender.SendIntentException) {
                        Log.i(logTag, "PendingIntent unable to execute request.")
                    }
                }
                // Any other status code takes no branch and changes nothing.
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    val errorMessage =
                        "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                    Log.e(logTag, errorMessage)
                    Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show()
                    requestingLocationUpdates = false
                }
            }
        })
    }

    /**
     * Starts the settings check and shows the map's location dot. The built-in location button is
     * hidden because ivMyLocation does that job.
     */
    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        checkLocationSettings()
        googleMap?.isMyLocationEnabled = true
        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
    }

    /**
     * Asks for high-accuracy updates every 10 seconds, or as often as every 5 seconds, though
     * updates stop after the first result.
     */
    private fun createLocationRequest() {// Create the location request to start receiving updates
        locationRequest = LocationRequest()
        locationRequest.interval = 10000L
        locationRequest.fastestInterval = 5000L
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Each result goes to onLocationChanged, which stops updates. When the arguments hold a
     * non-zero latitude, a Location built from the argument coordinates is passed instead of the
     * device fix.
     */
    private fun createLocationCallback() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                if (arguments!!.containsKey("INTENT_LOCATION_LAT") && (arguments == null || arguments!!.getDouble("INTENT_LOCATION_LAT") != 0.0)){
                    val customLocation = Location("")
                    customLocation.latitude = arguments!!.getDouble("INTENT_LOCATION_LAT")
                    customLocation.longitude = arguments!!.getDouble("INTENT_LOCATION_LNG")
                    onLocationChanged(customLocation)
                }
                else onLocationChanged(locationResult?.lastLocation)
            }
        }
    }

    /**
     * Wraps the same request, so the settings check tests exactly what requestLocationUpdates will
     * use; it must run after createLocationRequest.
     */
    private fun buildLocationSettingsRequest() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        locationSettingsRequest = builder.build()
    }

    /**
     * The search text becomes the title. If any recent place already has that title, nothing is
     * added; otherwise the subtitle is cleared and the place is added as a recent location. For
     * example, an existing recent "Mall" with the text "Mall" is skipped. It then logs analytics
     * and finishes with the name, latitude and longitude as extras.
     */
    private fun saveAndReturnResult(){
        if (savedPlace != null){
            savedPlace!!.title = (requireView().findViewById<AutoCompleteTextView>(R.id.tv_auto_complete)).text.toString()
        }
        var exist = false
        for (title in PlacePreferences.getRecentPlaces().map({it.title})){
            if (title == savedPlace?.title){
                exist = true
                break
            }
        }
        if (!exist){
            savedPlace?.subtitle = ""
            if (savedPlace != null) PlacePreferences.addRecentLocation(savedPlace!!)
        }
        ConstAnalytics.logSetLocationTabMap()
        val data = Intent()
        data.putExtra("INTENT_LOCATION_NAME", savedPlace?.title)
        data.putExtra("INTENT_LOCATION_LAT", savedPlace?.latitude)
        data.putExtra("INTENT_LOCATION_LNG", savedPlace?.longitude)
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }

    /**
     * The service runs only when a Geocoder backend is present; otherwise the unnamed-road text is
     * shown at once. The receiver, coordinates and address type travel as extras, and results come
     * back through addressResultReceiver.
     */
    private fun startAddressService(latLng: LatLng, addressType: Int) {
        if (Geocoder.isPresent()) {
            val intent = Intent(activity, FetchAddressIntentService::class.java).apply {
                putExtra("com.brararex.busroutes.RECEIVER", addressResultReceiver)
                putExtra("com.brararex.busroutes.LOCATION_DATA_EXTRA", latLng)
                putExtra("INTENT_ADDRESS_TYPE", addressType)
            }
            activity?.startService(intent)
        }
        else{
            showLocationName(getString(R.string.unnamed_road))
        }
    }

    /**
     * Routes all clicks to onClick and touches on the search box to onTouch.
     */
    private fun setClickListeners(){
        (requireView().findViewById(R.id.btSaveLocation) as Button).setOnClickListener(this)
        (requireView().findViewById(R.id.ivMyLocation) as AppCompatImageView).setOnClickListener(this)
        (requireView().findViewById(R.id.ivSatelliteView) as AppCompatImageView).setOnClickListener(this)
        (requireView().findViewById(R.id.ivBackArrow) as AppCompatImageView).setOnClickListener(this)
        (requireView().findViewById(R.id.btSavePlace) as Button).setOnClickListener(this)
        (requireView().findViewById(R.id.ivClear) as AppCompatImageView).setOnClickListener(this)
        (requireView().findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView).setOnTouchListener(this)
    }

    /**
     * The naming panel's save button is enabled only while the name field has text.
     */
    private fun setTextWatchers(){
        (requireView().findViewById(R.id.etName) as AppCompatEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                if (text!!.isEmpty()){
                    (requireView().findViewById<Button>(R.id.btSavePlace)).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.background))
                    (requireView().findViewById<Button>(R.id.btSavePlace)).isEnabled = false
                }
                else{
                    (requireView().findViewById<Button>(R.id.btSavePlace)).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                    (requireView().findViewById<Button>(R.id.btSavePlace)).isEnabled = true
                }
            }
            override fun afterTextChanged(editable: Editable?) {
            }
        })
        (requireView().findViewById(R.id.tv_auto_complete) as AppCompatAutoCompleteTextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val textEmpty: Boolean = text!!.isEmpty()
                // No place yet, or a 0.0 in either coordinate, counts as no location.
                val latLngEmpty: Boolean = savedPlace == null || savedPlace?.latitude == 0.0 || savedPlace?.longitude == 0.0
                // Both text and coordinates are needed. After a camera stop, the selection has
                // coordinates, so the incoming address text enables the button. Clearing the text,
                // or a selection with no coordinates, disables it.
                if (textEmpty || latLngEmpty){
                    (requireView().findViewById<Button>(R.id.btSaveLocation)).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.background))
                    (requireView().findViewById<Button>(R.id.btSaveLocation)).isEnabled = false
                }
                else{
                    (requireView().findViewById<Button>(R.id.btSaveLocation)).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                    (requireView().findViewById<Button>(R.id.btSaveLocation)).isEnabled = true
                }
            }
            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }

    /**
     * Loads a banner only when the stored app config enables ads; the config must be non-null.
     */
    private fun loadAdIfEnabled(){
        val appConfig = PlacePreferences.getAppConfig()
        if (appConfig!!.isAdEnabled()) {
            val adRequest = AdRequest.Builder().build()
            (requireView().findViewById<AdView>(R.id.adViewBlock)).loadAd(adRequest)
        }
    }

    /**
     * The flag guards the removal, so it runs once per start; clearing it first makes repeated
     * calls do nothing.
     */
    private fun stopLocationUpdates() {
        if (requestingLocationUpdates!!) {
            Log.i(logTag, "mRequestingLocationUpdates: true")
            requestingLocationUpdates = false
            fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(requireActivity(), OnCompleteListener<Void?> {
                    Log.i(logTag, "stopLocationUpdates")
                })
        }
    }

    // Restore state for requestingLocationUpdates and the current location.
    private fun restoreState(savedInstanceState: Bundle?) {
        // Missing keys leave the defaults as they are: false for the flag, and null for the
        // location.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(keyRequestingLocationUpdates)) {
                requestingLocationUpdates = savedInstanceState.getBoolean(keyRequestingLocationUpdates)
            }
            if (savedInstanceState.keySet().contains(keyLocation)) {
                currentLatLng = savedInstanceState.getParcelable(keyLocation)
            }
        }
    }
}
