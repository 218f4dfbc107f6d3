// Stand-in for the Google Maps SDK (not served here; the real one needs Google Play services on a
// device). It draws no map: the map is its camera, which moves as asked and tells its listeners.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate(CameraPosition(latLng!!, zoom))

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate(position)
}

class UiSettings {
    var isMyLocationButtonEnabled = true
    var isZoomControlsEnabled = true
}

class GoogleMap internal constructor() {
    interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)
    }

    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    private var moveStartedListener: OnCameraMoveStartedListener? = null
    private var idleListener: OnCameraIdleListener? = null
    val uiSettings = UiSettings()
    var isMyLocationEnabled = false
    var mapType = MAP_TYPE_NORMAL
    var cameraPosition = CameraPosition(LatLng(29.3759, 47.9774), 10f)
        private set

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        moveStartedListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    /**
     * Padding is ignored, so it does not shift the camera target or the controls as it does in the
     * SDK.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {}

    /**
     * Moves at once and calls both listeners before returning, where the SDK animates over time
     * and reports idle only after the move ends.
     */
    fun animateCamera(update: CameraUpdate) {
        moveStartedListener?.onCameraMoveStarted(REASON_API_ANIMATION)
        cameraPosition = update.position
        idleListener?.onCameraIdle()
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_HYBRID = 4
        private const val REASON_API_ANIMATION = 3
    }
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
