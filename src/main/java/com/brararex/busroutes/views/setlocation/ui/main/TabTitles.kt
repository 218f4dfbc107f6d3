/*
 * Holds the string resource ids for the three set-location tabs, in the same order as the
 * ViewPager positions.
 */
package com.brararex.busroutes.views.setlocation.ui.main

import com.brararex.busroutes.R

/**
 * List of the tab titles
 */

object TabTitles {

    private val TAB_TITLES = arrayOf(
            R.string.set_loc_tab_map,
            R.string.set_loc_tab_recent,
            R.string.set_loc_tab_favorite
    )

    fun getTabTitles(): Array<Int> = TAB_TITLES
}
