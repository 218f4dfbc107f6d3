/*
 * Builds one RectangularBounds from two LatLng corners on first access to the object and hands
 * that same instance to every getBounds caller.
 */
package com.brararex.busroutes.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.RectangularBounds

// Rectangular bounds covering Kuwait
object KuwaitBounds {

    private val bounds: RectangularBounds = RectangularBounds.newInstance(
        LatLng(28.503977, 46.730796),  // south west
        LatLng(29.978476, 48.434605)  // north east
    )

    fun getBounds(): RectangularBounds {
        return bounds
    }
}
