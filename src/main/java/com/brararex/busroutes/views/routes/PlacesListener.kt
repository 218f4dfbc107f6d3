/*
 * Callback that receives the routes found by a place search.
 */
package com.brararex.busroutes.views.routes

import com.brararex.busroutes.models.places.RouteItem

interface PlacesListener{
  fun onPlacesLoaded(routes : ArrayList<RouteItem>);
}
