/*
 * Lets the user place a new bus stop on a map and submit it for one of the routes passed in as a
 * JSON argument. The routes are parsed in onCreate. Once the map is ready, the fragment gets fine
 * location permission, checks the device location settings and starts fused location updates that
 * center the camera on the user. When a camera move ends, the map center becomes the stop's
 * coordinates and goes to an address-lookup service, whose reply through the result receiver fills
 * the stop-name field. Submitting hands the name, coordinates and chosen route id to a presenter,
 * and onStopAdded reports the outcome.
 */
package com.brararex.busroutes.views.addstop

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.routes.map.FetchAddressIntentService
import com.brararex.busroutes.views.routes.map.MapDataListener
import com.brararex.busroutes.views.routes.map.MapPlacesPresenter
import com.obtavik.veiw.BaseFragment

import app.transit.core.model.RouteFlag
import app.transit.core.model.online.OnlineGame
import app.model.location.AddJobResponse
import app.model.location.LocationModel

import kotlinx.android.synthetic.main.fragment_add_stop.*

import lib.permission.helper.PermissionCallback
import lib.permission.helper.PermissionManager

class AddStopFragment : BaseFragment(), OnMapReadyCallback, LocationListener, MapDataListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {

  private var rootView: View? = null
  private var googleMap: GoogleMap? = null

  private var locationClient: FusedLocationProviderClient? = null
  private var settingsClient: SettingsClient? = null
  private var locationRequest: LocationRequest? = null
  private var locationSettingsRequest: LocationSettingsRequest? = null
  private var locationCallback: LocationCallback? = null

  /**
   * Null until onActivityCreated sets it to false. The !! reads in onResume, stopLocationUpdates
   * and onSaveInstanceState depend on that happening first. It is true only while updates have
   * been requested.
   */
  private var requestingLocationUpdates: Boolean? = null
  /**
   * Last position from the location updates, saved under locationKey and restored by restoreState.
   */
  private var currentLatLng: LatLng? = null

  /**
   * Set only in onCreate when arguments exist. setupRouteSpinner and submitStop read it, so
   * without arguments the first access throws.
   */
  private lateinit var routesFlags: ArrayList<RouteFlag>

  /**
   * Set by onCameraMoveStarted and cleared by onCameraIdle, so only an idle that follows a move
   * triggers an address lookup.
   */
  private var cameraMoving: Boolean = false
  /**
   * Counts onLocationChanged calls so that only the first fixes move the camera.
   */
  private var locationUpdateCount: Int = 0

  private val logTag = AddStopFragment::class.java.simpleName

  private val requestingUpdatesKey = "requesting-location-updates"
  private val locationKey = "location"

  /**
   * Handler() binds to the looper of the thread that builds the fragment, so lookup results are
   * delivered on that thread.
   */
  private var addressReceiver = AddressResultReceiver(Handler())

  /**
   * Coordinates and label of the stop being added. Location fixes and camera idles overwrite the
   * coordinates, and submitStop reads them with !!.
   */
  private var stopDataStore = LocationModel()

  inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
      // The lookup can answer after the user has left the screen; there is nothing to fill then.
      if (view == null) return
      // Falls back to the generic bus stop name when the reply has no address text.
      val addressOutput = resultData?.getString("com.brararex.busroutes.RESULT_DATA_KEY")
          ?: getString(R.string.bus_stop)
      val type = resultData?.getInt("INTENT_ADDRESS_TYPE")
      showAddress(addressOutput, type)
    }
  }

  companion object {

    /**
     * routes must be a JSON array of RouteFlag, because onCreate parses it with parseRoutes.
     */
    fun newInstance(routes: String?) =
        AddStopFragment().apply {
          arguments = Bundle().apply {
            putString("INTENT_ROUTES_OBJECT", routes)
          }
        }
  }

  /**
   * Needs createLocationRequest to have run first because of the !!, which is why
   * onActivityCreated calls them in that order.
   */
  private fun buildLocationSettingsRequest() {
    val builder = LocationSettingsRequest.Builder()
    builder.addLocationRequest(locationRequest!!)
    locationSettingsRequest = builder.build()
  }

  private fun hasLocationPermission(): Boolean {
    return PermissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
  }

  private fun createLocationCallback() {
    // Forwards only the newest location of each batch to onLocationChanged, the same path a
    // LocationListener call would take.
    locationCallback = object : LocationCallback() {
      override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        onLocationChanged(locationResult!!.lastLocation)
      }
    }
  }

  private fun createLocationRequest() {
    // Asks for high-accuracy fixes every 10 seconds, but accepts them as often as every 5 seconds.
    locationRequest = LocationRequest()
    locationRequest!!.interval = 10000
    locationRequest!!.fastestInterval = 5000
    locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
  }

  /**
   * The address comes back asynchronously through addressReceiver. Without a Geocoder there is no
   * lookup, and the generic name is shown right away.
   */
  private fun fetchAddress(latLng: LatLng, type: Int) {
    if (Geocoder.isPresent()) {
      val intent = Intent(activity, FetchAddressIntentService::class.java)
      intent.putExtra("com.brararex.busroutes.RECEIVER", addressReceiver)
      intent.putExtra("com.brararex.busroutes.LOCATION_DATA_EXTRA", latLng)
      intent.putExtra("INTENT_ADDRESS_TYPE", type)
      activity?.startService(intent)
    } else {
      showAddress(getString(R.string.bus_stop), type)
    }
  }

  private fun parseRoutes(routesString: String?): ArrayList<RouteFlag> {
    val gson = Gson()
    // The TypeToken keeps the RouteFlag element type, so Gson builds RouteFlag objects instead of
    // plain maps.
    val type = object : TypeToken<ArrayList<RouteFlag>>() {}.type
    return gson.fromJson(routesString, type)
  }

  private fun initPlaces() {
    val apiKey = getString(R.string.google_maps_key)
    // Places may be initialized only once per process, so a second visit to this screen skips it.
    if (!Places.isInitialized()) {
      Places.initialize(activity!!.applicationContext, apiKey)
    }
    Places.createClient(activity!!)
  }

  @SuppressLint("MissingPermission")
  private fun enableMyLocation() {
    checkLocationSettings()

    googleMap?.isMyLocationEnabled = true
    googleMap?.uiSettings?.isMyLocationButtonEnabled = true
    googleMap?.uiSettings?.isZoomControlsEnabled = false
  }

  private fun setupRouteSpinner(result: ArrayList<RouteFlag>) {
    val results = ArrayList<RouteFlag>()
    // Blank placeholder at position 0, so position 0 means no route was chosen and submitStop
    // subtracts one to index routesFlags.
    results.add(RouteFlag("", "", null, false))
    results.addAll(result)
    val adapter = AddStopAdapter(activity!!, results)
    spRoutes.adapter = adapter
  }

  private fun updateLocation(latLng: LatLng?) {
    // A null position is ignored. A real one replaces the stop coordinates and starts a lookup
    // with type 0.
    latLng?.apply {
      stopDataStore.latitude = latLng.latitude
      stopDataStore.longitude = latLng.longitude
      fetchAddress(latLng, 0)
    }
  }

  private fun showAddress(address: String, type: Int?) {
    Log.d(logTag, "address: $address")
    // Splits on both the ASCII comma and the Arabic comma and keeps the first part. For example,
    // "12 Main St, Springfield" gives "12 Main St".
    val addressArray = address.split(",", "،")
    val restStopName = if (addressArray.isNotEmpty()) addressArray[0] else ""
    etStopName.setText(restStopName)
    // The label is kept, but submitStop sends the field's current text.
    stopDataStore.label = restStopName
  }

  @SuppressLint("MissingPermission")
  private fun checkLocationSettings() {
    // On success, updates start on the calling thread's looper. RESOLUTION_REQUIRED opens the
    // system dialog with request code 1. SETTINGS_CHANGE_UNAVAILABLE shows a toast and clears the
    // flag so that onResume tries again. Any other status code changes nothing.
    val builder = settingsClient!!.checkLocationSettings(locationSettingsRequest)
    builder.addOnSuccessListener(activity!!, OnSuccessListener<LocationSettingsResponse> { response ->

      // Location settings are satisfied. The client can initialize
      // location requests here.
      Log.i(logTag, "All location settings are satisfied.")

      Log.i(logTag, "startLocationUpdates")
      // The flag is set before the request so that onPause and onLocationChanged know there is a
      // callback to remove.
      requestingLocationUpdates = true
      locationClient!!.requestLocationUpdates(locationRequest, locationCallback!!, Looper.myLooper())
    })

    builder.addOnFailureListener(activity!!, OnFailureListener { e ->
      val statusCode = (e as ApiException).statusCode
      when (statusCode) {
        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {

          // Location settings are not satisfied, but this can be fixed
          // by showing the user a dialog.
          Log.i(logTag,
              "Location settings are not satisfied. Attempting to upgrade location " + "settings ")
          try {
            // Show the dialog by calling startResolutionForResult().
            val rae = e as ResolvableApiException
            rae.startResolutionForResult(activity!!, 1)
          } catch (sie: IntentSender.SendIntentException) {
            Log.i(logTag, "PendingIntent unable to execute request.")
          }

        }
        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
          val errorMessage =
              "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings."
          Log.e(logTag, errorMessage)
          Toast.makeText(activity!!, errorMessage, Toast.LENGTH_LONG).show()
          requestingLocationUpdates = false
        }
      }
    })
  }

  private fun stopLocationUpdates() {
    // Acts only while the flag is true, so repeated calls from onPause and onLocationChanged
    // remove the callback once.
    if (requestingLocationUpdates!!) {
      Log.i(logTag, "mRequestingLocationUpdates: true")
      requestingLocationUpdates = false
      locationClient!!.removeLocationUpdates(locationCallback!!)
          .addOnCompleteListener(activity!!) { Log.i(logTag, "stopLocationUpdates") }
    }
  }

  private fun restoreState(savedInstanceState: Bundle?) {
    savedInstanceState?.apply {
      // Each key is checked separately, so a missing key keeps the false default set just before
      // in onActivityCreated.
      if (keySet().contains(requestingUpdatesKey)) {
        requestingLocationUpdates = savedInstanceState.getBoolean(requestingUpdatesKey)
      }
      if (keySet().contains(locationKey)) {
        currentLatLng = savedInstanceState.getParcelable(locationKey)
      }
    }
  }

  private fun submitStop() {
    val routeSpinnerSelectedItem = spRoutes.selectedItemPosition

    // Position 0 is the placeholder, so nothing is sent and the error appears on the routes field.
    if (routeSpinnerSelectedItem == 0) {
      etRoutes.error = getString(R.string.validation_select_bus)
    } else {
      showProgressDialog()
      val presenter = MapPlacesPresenter(this)
      // The first spinner entry is an empty placeholder, so selections are offset by one. The name
      // is the field's text, the looked-up label unless the user changed it.
      presenter.addStop(
          etStopName.text.toString(),
          stopDataStore.latitude!!,
          stopDataStore.longitude!!,
          routesFlags[spRoutes.selectedItemPosition - 1].id
      )

      // Logged as soon as the request is sent, before the presenter reports success or failure.
      ConstAnalytics.logAddStop()
    }
  }

  private fun requestLocationPermission() {
    PermissionManager.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
        object : PermissionCallback {
          override fun onPermissionDenied() {
            // The flag stays false, but onResume also needs permission, so settings are not
            // checked again until permission is granted.
            requestingLocationUpdates = false
          }

          override fun onPermissionGranted() {
            enableMyLocation()
          }
        })
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The default is set first so that a restored value can override it. The clients and the
    // request must exist before buildLocationSettingsRequest, and routesFlags was already filled
    // in onCreate.
    requestingLocationUpdates = false
    restoreState(savedInstanceState)
    locationClient = LocationServices.getFusedLocationProviderClient(activity!!)
    settingsClient = LocationServices.getSettingsClient(activity!!)
    createLocationCallback()
    createLocationRequest()
    buildLocationSettingsRequest()
    initPlaces()
    setupRouteSpinner(routesFlags)
    btAddStop.setOnClickListener { submitStop() }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
  }

  override fun onCameraIdle() {
    // Uses the map center where the move ended as the new stop position.
    if (cameraMoving) {
      val cameraPosition = googleMap?.cameraPosition
      cameraMoving = false
      updateLocation(
          cameraPosition!!.target.run {
            LatLng(this.latitude, this.longitude)
          })
    }
  }

  override fun onCameraMoveStarted(reason: Int) {
    // Any reason counts, including the camera animation started by onLocationChanged, so a
    // location fix also leads to an address lookup once the camera settles.
    cameraMoving = true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.apply {
      routesFlags = parseRoutes(getString("INTENT_ROUTES_OBJECT"))
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    rootView = inflater.inflate(R.layout.fragment_add_stop, container, false)
    (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    return rootView
  }

  override fun onDetach() {
    super.onDetach()
  }

  /**
   * Copies the fix into currentLatLng and the stop coordinates, then zooms the camera to level 19
   * on it.
   */
  override fun onLocationChanged(location: Location?) {
    // Only the first location updates center the camera; later ones stop the updates
    if (locationUpdateCount++ > 1) {
      stopLocationUpdates()
      return
    }

    Log.e(logTag, "onLocationChanged")
    location!!.apply {
      currentLatLng = LatLng(this.latitude, this.longitude)
      stopDataStore.latitude = currentLatLng!!.latitude
      stopDataStore.longitude = currentLatLng!!.longitude
      googleMap?.animateCamera(
          CameraUpdateFactory.newLatLngZoom(currentLatLng, 19f))
    }
  }

  @SuppressLint("MissingPermission")
  override fun onMapReady(googleMap: GoogleMap) {
    // The camera listeners are registered before location is enabled, so the first animated move
    // is already seen.
    Log.e(logTag, "onMapReady")
    this.googleMap = googleMap
    this.googleMap?.setOnCameraMoveStartedListener(this)
    this.googleMap?.setOnCameraIdleListener(this)

    // Either branch asks for permission. Once granted, or if already held, the settings check
    // starts the updates.
    if (!hasLocationPermission()) {
      if (PermissionManager.shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
        requestLocationPermission()
      } else {
        requestLocationPermission()
      }
    } else {
      enableMyLocation()
    }
  }

  override fun onPause() {
    super.onPause()
    Log.i(logTag, "onPause")
    // Stops updates while the screen is hidden. onResume restarts them through the settings check.
    stopLocationUpdates()
  }

  override fun onResume() {
    super.onResume()
    Log.i(logTag, "onResume")
    // Restarts only when no request is active and permission is held, which avoids adding the
    // callback twice.
    if (!requestingLocationUpdates!! && hasLocationPermission()) {
      checkLocationSettings()
    }
  }

  override fun onSaveInstanceState(savedInstanceState: Bundle) {
    savedInstanceState.putBoolean(requestingUpdatesKey, requestingLocationUpdates!!)
    // currentLatLng may still be null if no fix has arrived yet.
    savedInstanceState.putParcelable(locationKey, currentLatLng)
    super.onSaveInstanceState(savedInstanceState)
  }

  override fun onStopAdded(body: AddJobResponse?) {
    // The progress dialog opened in submitStop is closed before the result toast appears.
    dismissProgressDialog()
    if (body!!.status) {
      showToast(getString(R.string.confirm_success_add_stop), Toast.LENGTH_SHORT)
    } else {
      showToast(getString(R.string.confirm_failed_add_stop), Toast.LENGTH_SHORT)
    }
  }

  override fun onOnlineGamesLoaded(data: ArrayList<OnlineGame>) {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
