// Stand-in for the Places SDK's entry point (not served here).
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var initialized = false

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        initialized = true
    }

    @JvmStatic
    fun createClient(context: Context) = PlacesClient()
}
