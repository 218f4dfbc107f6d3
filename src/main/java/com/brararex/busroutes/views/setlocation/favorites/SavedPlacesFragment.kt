/*
 * One fragment class shows either saved places or recent places, chosen by the INTENT_TAG argument
 * stored by newInstance. onCreateView inflates the layout and keeps it in rootView.
 * onActivityCreated then wires the add button, picks a mode and calls setupPlaceList and one of
 * the ad helpers. In the saved mode, the add button starts AddSavedPlaceActivity for request 100;
 * a RESULT_OK answer rebuilds the saved list from PlacePreferences.
 */
package com.brararex.busroutes.views.setlocation.favorites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.stop.StopInfo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.PlacePreferences
import com.brararex.busroutes.views.setlocation.addsavedplace.AddSavedPlaceActivity

class SavedPlacesFragment : Fragment(), View.OnClickListener {

    private var rootView: View? = null

    companion object SavedPlacesFragmentFactory {
        /**
         * Tag 0 selects the saved-places mode; any other value selects recent places.
         */
        fun newInstance(tag: Int): SavedPlacesFragment {
            val fragment = SavedPlacesFragment()

            val bundle = Bundle()
            bundle.putInt("INTENT_TAG", tag)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.activity_saved_places, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupAddButton()

        val args = arguments
        // A null arguments bundle gives null and so the recent mode, but a bundle without the key
        // gives 0 from getInt and so the saved mode.
        val fragmentTag = args?.getInt("INTENT_TAG")

        // Example: newInstance(0) shows saved places with the add row, while newInstance(1) hides
        // the add row and shows recent places.
        if (fragmentTag != null && fragmentTag == 0) {
            setupPlaceList(PlacePreferences.getSavedPlaces())
            showFavoritesAds()
        } else {
            // Recent places cannot be added by hand, so the add row is hidden in this mode.
            rootView!!.findViewById<LinearLayout>(ViewIds.llAddSavedPlace)
                    .visibility = View.GONE

            val savedPlaces = PlacePreferences.getRecentPlaces()
            // When there are no recent places, the empty-state text is shown instead of a list,
            // and setupPlaceList is skipped.
            if (savedPlaces.isEmpty()) {
                rootView!!.findViewById<AppCompatTextView>(ViewIds.tvNoRecent)
                        .visibility = View.VISIBLE
            } else {
                setupPlaceList(savedPlaces)
            }

            showRecentAds()
        }
    }

    private fun showFavoritesAds() {
        // Favorite Ads
        val adViewRecent: AdView = requireView().findViewById(ViewIds.adViewRecent)
        adViewRecent.visibility = View.GONE

        val adViewFavorites: AdView = requireView().findViewById(ViewIds.adViewFavorites)
        adViewFavorites.visibility = View.VISIBLE

        // Requires getAppConfig to return a config whose showFavoritesAds is set; a null at either
        // step ends in a NullPointerException.
        val isShowAds = PlacePreferences.getAppConfig()?.showFavoritesAds!!
        // The favorites banner stays visible even when the flag is false; only the ad request is
        // skipped.
        if (isShowAds) {
            val adRequest = AdRequest.Builder().build()
            adViewFavorites.loadAd(adRequest)
        }
    }

    private fun showRecentAds() {
        // Recent places ads
        val adViewRecent: AdView = requireView().findViewById(ViewIds.adViewRecent)
        adViewRecent.visibility = View.VISIBLE

        val adViewFavorites: AdView = requireView().findViewById(ViewIds.adViewFavorites)
        adViewFavorites.visibility = View.GONE

        // Same precondition as the favorites case, with showRecentAds.
        val isShowAds = PlacePreferences.getAppConfig()?.showRecentAds!!
        if (isShowAds) {
            val adRequest = AdRequest.Builder().build()
            adViewRecent.loadAd(adRequest)
        }
    }

    private fun setupAddButton() {
        requireView().findViewById<LinearLayout>(ViewIds.llAddSavedPlace)
                .setOnClickListener(this)
    }

    private fun setupPlaceList(la: ArrayList<StopInfo>) {
        // The adapter finishes the host activity when an item is tapped, so it is given the
        // activity rather than the fragment.
        val adapter = SavedPlacesRecyclerViewAdapter(activity!!)
        // setPlaces must run before the adapter is attached below, because it does not notify the
        // RecyclerView of changes.
        adapter.setPlaces(la)

        val args = arguments
        // This repeats the mode test from onActivityCreated, so each call hides the other section
        // and fills only the list for the current mode.
        if (args != null && args.getInt("INTENT_TAG") == 0) {
            requireView().findViewById<LinearLayout>(ViewIds.llRecent)
                    .visibility = View.GONE

            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rvPlacesFavorites)
            recyclerView.adapter = adapter
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.llFavorites)
                    .visibility = View.GONE

            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rvPlacesRecent)
            recyclerView.adapter = adapter
        }
    }

    override fun onClick(v: View?) {
        // Matches on the clicked view's id; clicks from any other view are ignored.
        when (v?.id) {
            R.id.llAddSavedPlace -> {
                val i = Intent(activity, AddSavedPlaceActivity::class.java)
                // Request code 100 is the one checked in onActivityResult to spot this launch.
                startActivityForResult(i, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancel or any other request leaves the list as it is; only a successful add causes a
        // reload.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            // Builds a new adapter from the freshly read saved places and replaces the old one on
            // the favorites list.
            setupPlaceList(PlacePreferences.getSavedPlaces())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
