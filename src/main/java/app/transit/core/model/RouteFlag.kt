package app.transit.core.model

/**
 * A route's flag in the bus finder's list; shownOnMap marks the route the map shows alone.
 */
data class RouteFlag(
    val id: String,
    val kmlFileName: String,
    val color: Int?,
    var shownOnMap: Boolean,
    val title: String = ""
)
