/*
 * Wraps the place list of a places reply. The list itself may be null.
 */
package com.brararex.busroutes.models.places

data class PlacesResponse(val routes: ArrayList<RouteItem>?)
