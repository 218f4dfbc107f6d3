/*
 * Spinner adapter over a list of RouteFlag items that shows each item's title in the tvRoute text
 * view. The closed spinner is drawn with the header layout and each row of the open list with the
 * plain add-stop layout, both inflating a new ConstraintLayout on every call.
 */
package com.brararex.busroutes.views.addstop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.transit.core.model.RouteFlag
import com.brararex.busroutes.R

class AddStopAdapter(private val mContext: Context, private val mObjects:ArrayList<RouteFlag>) : ArrayAdapter<RouteFlag>(mContext, R.layout.layout_route_add_stop, mObjects)  {
    /*
       The selected item is shown with the header layout holding the route title.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createHeaderView(position, convertView, parent)
    }

    /**
     * Builds one row of the open dropdown list from the item at this position; convertView is not
     * reused, so each call inflates a new row.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false so the spinner, not the inflater, adds the returned row to its
        // parent, while the parent still supplies layout params.
        val view = inflater.inflate(R.layout.layout_route_add_stop, parent, false) as ConstraintLayout
        val routeTitleView = view.findViewById<TextView>(R.id.tvRoute)
        routeTitleView.text =mObjects[position].title
        return view
    }

    /**
     * Same steps as getDropDownView but with the header layout, so the closed spinner can look
     * different from the rows of its list.
     */
    private fun createHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_route_add_stop_header, parent, false) as ConstraintLayout
        val routeTitleView = view.findViewById<TextView>(R.id.tvRoute)
        routeTitleView.text = mObjects[position].title
        return view
    }
}
