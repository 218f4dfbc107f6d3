/*
 * Shows route flags in a RecyclerView and relays taps to the owning MapsFragment, which draws
 * routes on the map. setRoutes stores the list behind a hidden placeholder at index 0, so adapter
 * positions line up with routes only from 1 onward. Each flag's shownOnMap marks the selected
 * route, which is drawn larger with black text. A flag tap selects one route, and the home icon
 * clears the selection and then either asks the fragment for all routes or redraws its final
 * layers, depending on selectable and showingAll.
 */
package com.brararex.busroutes.views.routes.map

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.transit.core.model.RouteFlag
import com.brararex.busroutes.R

class RouteFlagAdapter(val fragment: com.brararex.busroutes.views.routes.map.MapsFragment) :
    RecyclerView.Adapter<RouteFlagAdapter.RouteFlagViewHolder>() {
    private val largeTextSize = fragment.resources.getDimension(R.dimen.size_primary_text_large2)
    private val normalTextSize = fragment.resources.getDimension(R.dimen.size_primary_text_large)

    private val largeFlagWidth = fragment.resources.getDimension(R.dimen.route_flag_width2).toInt()
    private val flagWidth = fragment.resources.getDimension(R.dimen.route_flag_width).toInt()

    /**
     * Taken from the parent in onCreateViewHolder, so binding relies on a holder having been
     * created first.
     */
    private lateinit var mContext: Context

    private var routesFlags = ArrayList<RouteFlag>()
    private val tag = RouteFlagAdapter::class.java.simpleName
    private var selectable: Boolean = true
    /**
     * Public flag changed by taps; together with the shownOnMap flags it decides what the home
     * icon does next.
     */
    var showingAll: Boolean = true

    override fun getItemCount(): Int {
        return routesFlags.size
    }

    override fun onBindViewHolder(holder: RouteFlagViewHolder, position: Int) {
        val route = routesFlags[position]
        // The label is the kml file name with every "r" removed, so "r12" shows as "12".
        holder.flagText.text = route.kmlFileName.replace("r", "")
        holder.itemView.tag = route
        route.color?.let { holder.flagText.setBackgroundColor(it) }

        when {
            route.shownOnMap -> {
                //increase card width & height
                val lp = holder.cardView.layoutParams
                lp.width = largeFlagWidth
                lp.height = largeFlagWidth
                holder.cardView.layoutParams = lp
                //apply new text color & size
                holder.flagText.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                holder.flagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
            }
            else -> {
                //decrease card width & height
                val lp = holder.cardView.layoutParams
                lp.width = flagWidth
                lp.height = flagWidth
                holder.cardView.layoutParams = lp
                //revert text color & size
                holder.flagText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                holder.flagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
            }
        }

        //hide the placeholder flag at position 0
        if (position == 0) {
            holder.cardView.visibility = View.GONE
        } else {
            holder.cardView.visibility = View.VISIBLE
        }

        // When selectable, home selects the all key. Otherwise, with nothing shown and showingAll
        // true it selects the all key; if a flag is shown or showingAll is false, it sets
        // showingAll to true and redraws the final layers instead.
        holder.homeIcon.setOnClickListener {
            if (selectable) {
                clearSelection()
                fragment.selectRouteByKey(mContext.getString(R.string.all_key))
                notifyDataSetChanged()
                return@setOnClickListener
            }

            var anyShownOnMap = false
            for (routeFlag in routesFlags) {
                if (routeFlag.shownOnMap) {
                    anyShownOnMap = true
                    showingAll = false
                    break
                }
            }

            if (!anyShownOnMap && showingAll) {
                fragment.selectRouteByKey(mContext.getString(R.string.all_key))
                clearSelection()
                notifyDataSetChanged()
            } else {
                showingAll = true
                clearSelection()
                fragment.drawFinalLayers()
                notifyDataSetChanged()
            }
        }
        // Marks only this position as shown; position is captured at bind time, and
        // notifyDataSetChanged rebinds every row so sizes and colors follow the new selection.
        holder.flagText.setOnClickListener {
            Log.i(tag, "kmlFileName: ${route.kmlFileName}")

            fragment.selectRouteByKey(route.kmlFileName)

            //Clear currentSelection
            for (j in 0 until routesFlags.size) {
                routesFlags[j].shownOnMap = false
            }
            routesFlags[position].shownOnMap = true
            showingAll = false
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteFlagViewHolder {
        mContext = parent.context
        return RouteFlagViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_route_flag, parent, false)
        )
    }

    fun clearSelection() {
        for (routeFlag in routesFlags) {
            routeFlag.shownOnMap = false
        }
    }

    /**
     * Replaces the whole list and the selectable mode without notifying, so the view keeps the old
     * rows until the adapter is notified.
     */
    fun setRoutes(routes: ArrayList<RouteFlag>, selectable: Boolean, currentSelection: Int) {
        this.selectable = selectable

        //insert an empty placeholder at position 0
        this.routesFlags = ArrayList()
        this.routesFlags.add(RouteFlag("", "", null, false))
        this.routesFlags.addAll(routes)
    }

    inner class RouteFlagViewHolder(mView: View) :
        RecyclerView.ViewHolder(mView) {
        val flagText: TextView = mView.findViewById<AppCompatTextView>(ViewIds.ivFlag)
        val cardView: CardView = mView.findViewById<CardView>(ViewIds.cvFlag)
        val homeIcon: ImageView = mView.findViewById<AppCompatImageView>(ViewIds.ivHome)
    }

    /**
     * Counts the placeholder too, so it is one more than the number of routes passed to setRoutes.
     */
    val routeCount: Int
        get() {
            return routesFlags.size
        }
}
