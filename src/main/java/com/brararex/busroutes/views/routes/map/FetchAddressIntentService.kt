/*
 * Reverse-geocodes a LatLng passed in an Intent into a readable address on the IntentService
 * worker thread, then sends it back through the ResultReceiver carried in the same Intent. The
 * address type from the Intent is echoed in the result bundle so the caller can tell replies
 * apart. Result code 0 carries the address lines; result code 1 carries the unnamed-road string
 * when the lookup throws or finds nothing.
 */
package com.brararex.busroutes.views.routes.map

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.brararex.busroutes.R
import java.io.IOException
import java.util.Locale

class FetchAddressIntentService : IntentService("MyService") {

    /**
     * Set from each incoming Intent before sendResult runs; sendResult does nothing while it is
     * null.
     */
    private var receiver: ResultReceiver? = null
    private val tag = FetchAddressIntentService::class.java.simpleName

    //Sends data to the result receiver
    private fun sendResult(resultCode: Int, resultData: String, addressType: Int) {
        val bundle = Bundle()
        bundle.putString("com.brararex.busroutes.RESULT_DATA_KEY", resultData)
        bundle.putInt("INTENT_ADDRESS_TYPE", addressType)
        receiver?.send(resultCode, bundle)
    }

    override fun onHandleIntent(intent: Intent?) {
        val geocoder = Geocoder(this, Locale.getDefault())

        if (intent != null) {
            receiver = intent.getParcelableExtra("com.brararex.busroutes.RECEIVER")
            val location = intent.getParcelableExtra<LatLng>("com.brararex.busroutes.LOCATION_DATA_EXTRA")
            val addressType = intent.getIntExtra("INTENT_ADDRESS_TYPE", 0)

            var addresses: List<Address> = emptyList()
            var errorMessage = ""

            try {
                // Asks for at most one match; an IOException or IllegalArgumentException leaves
                // the list empty and sets the message, so the empty branch below reports it.
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (ioException: IOException) {
                errorMessage = getString(R.string.unnamed_road)
                Log.e(tag, errorMessage, ioException)
            } catch (illegalArgumentException: IllegalArgumentException) {
                errorMessage = getString(R.string.unnamed_road)
            }

            // Handle case where no address was found
            if (addresses.isEmpty()) {
                if (errorMessage.isEmpty()) {
                    errorMessage = getString(R.string.unnamed_road)
                    Log.e(tag, errorMessage)
                }
                sendResult(1, errorMessage, addressType)
            } else {
                val address = addresses[0]

                // Takes every line from 0 through maxAddressLineIndex inclusive; with a
                // maxAddressLineIndex of 2 that is three lines joined as "a\nb\nc".
                val addressFragments = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }
                sendResult(0, addressFragments.joinToString(separator = "\n"), addressType)
            }
        }
    }
}
