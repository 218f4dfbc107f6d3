/*
 * Supplies the set-location ViewPager with one page per entry in TabTitles, and those string
 * resources also give the page titles. Page 0 is a map fragment seeded with coordinates from the
 * hosting activity's intent, and every later page is a saved-place list.
 */
package com.brararex.busroutes.views.setlocation.ui.main

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brararex.busroutes.views.setlocation.addsavedplace.AddSavedPlaceMapFragment
import com.brararex.busroutes.views.setlocation.favorites.SavedPlacesFragment

/**
 * Fragments pages and titles for ViewPager
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(TabTitles.getTabTitles()[position])
    }

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.

        when (position) {
            0 -> {
                var lat = 0.0
                var lng = 0.0
                // The context must be an Activity or this cast throws; both coordinates stay 0.0
                // unless the intent has INTENT_LOCATION_LAT, and only then is INTENT_LOCATION_LNG
                // read.
                val intent = (context as Activity).intent
                if (intent.hasExtra("INTENT_LOCATION_LAT")) {
                    lat = intent.getDoubleExtra("INTENT_LOCATION_LAT", 0.0)
                    lng = intent.getDoubleExtra("INTENT_LOCATION_LNG", 0.0)
                }
                return AddSavedPlaceMapFragment.newInstance(0, lat, lng)
            }
            1 -> {
                return SavedPlacesFragment.newInstance(1)
            }
            else -> {
                // Any position past 1, such as 2 for the third tab, gets a list created with 0.
                return SavedPlacesFragment.newInstance(0)
            }
        }
    }

    override fun getCount(): Int {
        return TabTitles.getTabTitles().size
    }
}
