package com.brararex.busroutes.views.routes.map

import app.transit.core.model.BusRoute

interface BusRoutesListener {
    fun onRoutesLoaded(routes: ArrayList<BusRoute>)

    /**
     * Called for transport failures and for non-200 replies.
     */
    fun onLoadFailed()
}
