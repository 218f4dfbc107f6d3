package com.busfinder.core.filters

import app.data.model.BusRoom

object BusRoomFilter {
    /**
     * The rooms whose number holds the keyword, ignoring surrounding spaces.
     */
    fun filterByKeyword(rooms: List<BusRoom>, keyword: String): List<BusRoom> =
        rooms.filter { it.roomNumber.contains(keyword.trim(), ignoreCase = true) }
}
