/*
 * Sends place and stop submissions and an online-games request to the API, each enqueued
 * asynchronously, and reports results through an optional MapDataListener. When a listener is set,
 * each stop submission produces one onStopAdded call: the body on a 200 reply, otherwise a
 * false-status AddJobResponse. Online games reach the listener only on a 200 reply, and place
 * submissions report nothing to it.
 */
package com.brararex.busroutes.views.routes.map

import app.model.location.AddJobResponse
import app.transit.core.model.online.OnlineGame
import com.brararex.busroutes.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapPlacesPresenter(listener: MapDataListener?) {
    var listener: MapDataListener? = listener
        private set

    /**
     * The reply goes to PlaceAddCallback, which only reads the status code, so the caller gets no
     * result.
     */
    fun addPlace(placeId: String, address: String, area: String, latitude: Double, longitude: Double) {
        ApiFactory.createApi().addPlace(placeId, address, area, latitude, longitude).enqueue(PlaceAddCallback())
    }

    fun addStop(name: String, latitude: Double, longitude: Double, routeId: String) {
        ApiFactory.createApi().addStop(name, latitude, longitude, routeId).enqueue(
                object : Callback<AddJobResponse> {
                    override fun onResponse(call: Call<AddJobResponse>?, response: Response<AddJobResponse>?) {
                        // Status 200 passes its body, which may be null. Other codes and network
                        // failures report a false status.
                        if (response!!.code() == 200) {
                            listener?.onStopAdded(response.body())
                        } else listener?.onStopAdded(AddJobResponse(false))
                    }

                    override fun onFailure(call: Call<AddJobResponse>?, t: Throwable?) {
                        listener?.onStopAdded(AddJobResponse(false))
                    }
                })
    }

    /**
     * Non-200 replies and failures are dropped, so onOnlineGamesLoaded is the only signal and may
     * never arrive.
     */
    fun loadOnlineGames() {
        ApiFactory.createApi().getOnlineGames().enqueue(
                object : Callback<ArrayList<OnlineGame>> {
                    override fun onResponse(call: Call<java.util.ArrayList<OnlineGame>>?, response: Response<java.util.ArrayList<OnlineGame>>?) {
                        if (response!!.code() == 200) {
                            listener?.onOnlineGamesLoaded(response.body()!!)
                        }
                    }

                    override fun onFailure(call: Call<java.util.ArrayList<OnlineGame>>?, t: Throwable?) {

                    }
                })
    }
}
