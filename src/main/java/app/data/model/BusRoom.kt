/*
 * Serializable room number and Int circle color, so it fits in Intent or Bundle extras.
 */
package app.data.model

import java.io.Serializable

data class BusRoom(val roomNumber: String,
                   val circleColor: Int) : Serializable
