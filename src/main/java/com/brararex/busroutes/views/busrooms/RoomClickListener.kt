/*
 * Click handler for one room row: logs the open-chat-room event, then navigates to the room
 * screen, passing the room serialized under "intent_room_obj".
 */
package com.brararex.busroutes.views.busrooms

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import app.data.model.BusRoom
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics

class RoomClickListener(val room: BusRoom) : View.OnClickListener {
    override fun onClick(v: View) {
        ConstAnalytics.logOpenChatRoom()
        val arguments = Bundle()
        arguments.putSerializable("intent_room_obj", room)
        // findNavController(v) finds the controller from the clicked view, so v must sit inside a
        // NavHost, or an IllegalStateException is thrown.
        Navigation.findNavController(v).navigate(R.id.action_allBusRoomsFragment_to_busRoomFragment,arguments)
    }
}
