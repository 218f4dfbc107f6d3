/*
 * Binds a list of StopInfo entries to rows in a RecyclerView. Each row shows a title and, when the
 * subtitle is not empty, an address line with a star icon. Rows with an empty subtitle get a
 * history icon and a two-line title. Tapping a row logs an analytics event, puts the place's name,
 * latitude and longitude into a result intent, sets RESULT_OK on the given activity and finishes
 * it.
 */
package com.brararex.busroutes.views.setlocation.favorites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.stop.StopInfo
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics

class SavedPlacesRecyclerViewAdapter(val act: Activity) : RecyclerView.Adapter<SavedPlacesRecyclerViewAdapter.PlaceViewHolder>() {

    /**
     * Set from the parent view on the first onCreateViewHolder and used only for inflating rows.
     */
    private lateinit var mContext: Context
    private var savedPlaces: ArrayList<StopInfo> = ArrayList()
    private val logTag = SavedPlacesRecyclerViewAdapter::class.java.simpleName

    fun setPlaces(places: ArrayList<StopInfo>) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter.
        savedPlaces = ArrayList()
        savedPlaces.addAll(places)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        mContext = parent.context
        val v = LayoutInflater.from(mContext)
                .inflate(R.layout.activity_saved_places_item, parent, false)
        return PlaceViewHolder(v)
    }

    override fun getItemCount(): Int = savedPlaces.size

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val sp = savedPlaces[position]

        holder.getNameView().text = sp.title

        // Example: a subtitle of "" takes this branch, giving two title lines, no address and the
        // history icon; a subtitle such as "Main St" gives one title line, the address and the
        // star icon.
        if (sp.subtitle.isEmpty()) {
            holder.getNameView().setLines(2)
            holder.getAddressView().visibility = View.GONE

            holder.getIndicatorView().setImageResource(R.drawable.ic_history_24px)
        } else {
            holder.getNameView().setLines(1)
            holder.getAddressView().visibility = View.VISIBLE
            holder.getAddressView().text = sp.subtitle

            holder.getIndicatorView().setImageResource(R.drawable.ic_star_24px)
        }

        // A new listener is set on each bind, replacing the one left by the row's previous item.
        holder.getItemLayout().setOnClickListener {
            // Log Analytics
            if (sp.subtitle.isEmpty()) {
                ConstAnalytics.logSetLocationTabRecent()
            } else {
                ConstAnalytics.logSetLocationTabFavorites()
            }

            // Reads the list at the position captured when the row was bound.
            val selectedPlace = savedPlaces[position]

            val resultIntent = Intent()
            resultIntent.putExtra("INTENT_LOCATION_NAME", selectedPlace.title)
            resultIntent.putExtra("INTENT_LOCATION_LAT", selectedPlace.latitude)
            resultIntent.putExtra("INTENT_LOCATION_LNG", selectedPlace.longitude)

            // The result goes to the activity passed in the constructor, which is then finished so
            // its caller receives the chosen place.
            act.setResult(Activity.RESULT_OK, resultIntent)
            act.finish()
        }
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat those
     * lookups.
     */
    inner class PlaceViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        private val nameView: TextView = mView.findViewById(ViewIds.tvName)
        private val addressView: TextView = mView.findViewById(ViewIds.tvAddress)

        private val itemLayout: LinearLayout = mView.findViewById(ViewIds.llItem)

        private val indicatorView: ImageView = mView.findViewById(ViewIds.ivIconIndicator)

        fun getNameView(): TextView = nameView

        fun getAddressView(): TextView = addressView

        fun getItemLayout(): LinearLayout = itemLayout

        fun getIndicatorView(): ImageView = indicatorView
    }
}
