package com.brararex.busroutes.views.routes.map

import app.transit.core.model.BusRoute
import com.google.gson.reflect.TypeToken

/**
 * Class for deserializing json to BusRouteList
 */
internal class BusRouteListToken : TypeToken<java.util.ArrayList<BusRoute>>()
