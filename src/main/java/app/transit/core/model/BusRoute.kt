package app.transit.core.model

/**
 * One bus route of kuwait_bus_routes_v3.json. The station lists are comma separated, the Arabic one
 * with the Arabic comma.
 */
data class BusRoute(
    val rId: String,
    val rNumber: String,
    val kmlFileName: String,
    val color: String,
    val stationsEn: String,
    val stationsAr: String
)
