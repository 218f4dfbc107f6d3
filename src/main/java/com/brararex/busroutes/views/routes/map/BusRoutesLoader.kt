/*
 * Fetches the bus route list from the API asynchronously and hands it to a BusRoutesListener: a
 * 200 reply passes its body to onRoutesLoaded, while any other status code or a transport failure
 * calls onLoadFailed.
 */
package com.brararex.busroutes.views.routes.map

import app.transit.core.model.BusRoute
import com.brararex.busroutes.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusRoutesLoader(listener: BusRoutesListener) {
    var listener: BusRoutesListener? = listener
        private set

    /**
     * Returns at once; one of the listener methods runs later from the callback.
     */
    fun loadBusRoutes() {
        ApiFactory.createApi().busRoutesJson.enqueue(
                object : Callback<ArrayList<BusRoute>> {
                    override fun onResponse(call: Call<ArrayList<BusRoute>>?,
                                            response: Response<ArrayList<BusRoute>>?) {
                        // A non-200 reply reports onLoadFailed, as a failed request does.
                        if (response!!.code() == 200)
                            listener?.onRoutesLoaded(response.body()!!)
                        else listener?.onLoadFailed()
                    }

                    override fun onFailure(call: Call<java.util.ArrayList<BusRoute>>?, t: Throwable?) {
                        listener?.onLoadFailed()
                    }
                })
    }
}
