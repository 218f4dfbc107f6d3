package com.brararex.busroutes.views.routes.map

import app.model.location.AddJobResponse
import app.transit.core.model.online.OnlineGame

interface MapDataListener {

    /**
     * Null when a 200 reply carries no body; a false status also for a failed or non-200 call.
     */
    fun onStopAdded(response: AddJobResponse?)

    /**
     * Only called for HTTP 200 responses.
     */
    fun onOnlineGamesLoaded(games: ArrayList<OnlineGame>)

}
