/*
 * Mutable stop title, subtitle and coordinates; clear returns every field to its empty or zero
 * default.
 */
package app.model.stop

class StopInfo {
    var title = ""
    var subtitle = ""
    var latitude = 0.0
    var longitude = 0.0

    fun clear() {
        this.title = ""
        this.subtitle = ""
        this.latitude = 0.0
        this.longitude = 0.0
    }

    fun setIndex(index: Int) {}
}
