// Stand-in for the Places SDK's client (not served here). Google's place directory can't be reached:
// a place that was not registered here is not found.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.Place

class FetchPlaceRequest private constructor(val placeId: String) {
    class Builder(private val placeId: String) {
        fun build() = FetchPlaceRequest(placeId)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, fields: List<Place.Field>) = Builder(placeId)
    }
}

class FetchPlaceResponse(val place: Place)

class PlacesClient internal constructor() {
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = places[request.placeId]
            ?: return Tasks.forException(ApiException(Status(9011, "NOT_FOUND")))
        return Tasks.forResult(FetchPlaceResponse(place))
    }

    companion object {
        /** The places this stand-in knows, by id. */
        val places = HashMap<String, Place>()
    }
}
