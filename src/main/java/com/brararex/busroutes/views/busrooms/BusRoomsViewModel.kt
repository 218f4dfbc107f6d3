/*
 * Holds the full room list for BusRoomsFragment; searchRooms returns null until a list is set,
 * otherwise BusRoomFilter's matches for the keyword.
 */
package com.brararex.busroutes.views.busrooms

import androidx.lifecycle.MutableLiveData
import app.data.model.BusRoom
import com.busfinder.core.filters.BusRoomFilter
import com.brararex.busroutes.views.base.BaseViewModel

class BusRoomsViewModel : BaseViewModel() {
    val roomLiveData = MutableLiveData<List<BusRoom>>()

    fun searchRooms(keyword:String) : List<BusRoom>?{
        return roomLiveData.value?.let {
            BusRoomFilter.filterByKeyword(it,keyword)
        }
    }
}
