/*
 * Mutable labelled coordinate; latitude and longitude are nullable but start at 0.0.
 */
package app.model.location

class LocationModel {
    var label = ""
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
}
