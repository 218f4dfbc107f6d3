// Stand-in for play-services-location's fused provider (the served one needs Google Play services on
// a device): it answers from Android's own LocationManager.
package com.google.android.gms.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface LocationListener {
    fun onLocationChanged(location: Location?)
}

class LocationRequest {
    var interval = 0L
    var fastestInterval = 0L
    var priority = 0

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
    }
}

class LocationResult(val lastLocation: Location?)

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

class LocationSettingsRequest private constructor() {
    class Builder {
        fun addLocationRequest(request: LocationRequest) = this
        fun build() = LocationSettingsRequest()
    }
}

class LocationSettingsResponse

object LocationSettingsStatusCodes {
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

private fun locationManager(context: Context) = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

/**
 * With GPS off it fails with SETTINGS_CHANGE_UNAVAILABLE, never with the resolvable
 * RESOLUTION_REQUIRED error the real client gives when location can be switched on.
 */
class SettingsClient internal constructor(private val context: Context) {
    /** Satisfied while the GPS provider is on. */
    fun checkLocationSettings(request: LocationSettingsRequest?): Task<LocationSettingsResponse> =
        if (locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) Tasks.forResult(LocationSettingsResponse())
        else Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)))
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    /** Delivers the GPS provider's last known fix, when there is one, to the callback. */
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback, looper: Looper?): Task<Void?> {
        // Sends one stored GPS fix once and ignores the request, where the fused provider keeps
        // sending fresh fixes until updates are removed.
        val location = try {
            locationManager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
        if (location != null) {
            Handler(looper ?: Looper.getMainLooper()).post { callback.onLocationResult(LocationResult(location)) }
        }
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> = Tasks.forResult(null)
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)

    @JvmStatic
    fun getSettingsClient(activity: Activity) = SettingsClient(activity)
}
