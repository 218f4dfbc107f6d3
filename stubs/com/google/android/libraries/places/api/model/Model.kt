// Stand-in for the Places SDK's model classes (not served here).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class RectangularBounds private constructor(southwest: LatLng, northeast: LatLng) {
    companion object {
        @JvmStatic
        fun newInstance(southwest: LatLng, northeast: LatLng) = RectangularBounds(southwest, northeast)
    }
}

class Place(val id: String?, val latLng: LatLng?) {
    enum class Field { ID, LAT_LNG }
}
