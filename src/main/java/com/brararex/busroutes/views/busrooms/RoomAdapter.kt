/*
 * RecyclerView adapter that shows BusRoom items from its own list. The fragment fills that list
 * with setRooms and must call notifyDataSetChanged itself, because neither setRooms nor clearRooms
 * notifies the RecyclerView. Each bound row shows the room number and gets a click listener
 * carrying that room. Glide then draws two circles: a white one into circleBoundary and one in the
 * room's color into backCircle.
 */
package com.brararex.busroutes.views.busrooms

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.data.model.BusRoom
import com.brararex.busroutes.R

class RoomAdapter : RecyclerView.Adapter<RoomAdapter.RoomViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_all_bus_rooms_item, parent, false)
        return RoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val context = holder.itemView.context
        val room = rooms[position]
        holder.roomNumberView.text = room.roomNumber

        // A new listener is attached on every bind, so a recycled row always navigates with the
        // room now shown in it, not the one it held before.
        val roomClickListener = RoomClickListener(room)
        holder.itemView.setOnClickListener(roomClickListener)
        // A plain white ColorDrawable cropped to a circle by Glide forms the ring drawn around the
        // room number.
        val roomNumberDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.white))
        Glide.with(context).load(roomNumberDrawable)
            .circleCrop().into(holder.circleBoundary)
        val circleColor = room.circleColor
        // circleColor is used directly as an ARGB color int, so a value with zero alpha draws an
        // invisible circle.
        val colorDrawable = ColorDrawable(circleColor)
        Glide.with(context).load(colorDrawable)
            .circleCrop().into(holder.backCircle)


    }

    override fun getItemCount() = rooms.size

    /**
     * The adapter keeps its own list; the elements are copied in by reference, so later changes to
     * the caller's list do not show until setRooms is called again.
     */
    private val rooms = ArrayList<BusRoom>()

    /**
     * Empties the list without notifying the RecyclerView; callers refresh it later through
     * setRooms and notifyDataSetChanged.
     */
    fun clearRooms() = rooms.clear()
    fun setRooms(values:List<BusRoom>) {
        rooms.clear()
        rooms.addAll(values)
    }
    /*
       Holds the views of one room item: its number and the two circles drawn behind it.
     */
    inner class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootLayout: ConstraintLayout = view.findViewById(R.id.cvRoot)
        val backCircle: ImageView = view.findViewById(R.id.ivBackCircle)
        val circleBoundary: ImageView = view.findViewById(R.id.ivCircleBoundry)
        override fun toString(): String {
            return super.toString()
        }
        val roomNumberView: TextView = view.findViewById(R.id.tvRoomNumber)
    }

}
