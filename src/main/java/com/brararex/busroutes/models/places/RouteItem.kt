package com.brararex.busroutes.models.places

/**
 * A place of get_places.php; a place the backend holds no point for has 0.0 coordinates.
 */
data class RouteItem(
    val placeId: String,
    val primaryText: String,
    val secondaryText: String,
    val latitude: Double?,
    val longitude: Double?
)
