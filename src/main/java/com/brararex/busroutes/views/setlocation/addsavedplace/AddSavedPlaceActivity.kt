/*
 * Opens a screen for adding a saved place. It runs the shared ActivitySetup before inflating,
 * loads the banner ad, then places a newly built AddSavedPlaceMapFragment into the main_content
 * container. The fragment reference is kept in a field for the life of the activity.
 */
package com.brararex.busroutes.views.setlocation.addsavedplace

import android.os.Bundle
import app.ViewIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brararex.busroutes.R
import com.obtavik.veiw.BaseActivity
import lib.ui.setup.ActivitySetup

class AddSavedPlaceActivity : BaseActivity() {

    private lateinit var mapFragment: AddSavedPlaceMapFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the setup applies to the activity before its views exist.
        ActivitySetup.setUp(this)

        setContentView(R.layout.activity_add_saved_place)

        setupAds()

        showMapFragment()
    }

    private fun setupAds() {
        val adRequest = AdRequest.Builder().build()
        val adView = findViewById<AdView>(ViewIds.adView)
        adView.loadAd(adRequest)
    }

    private fun showMapFragment() {
        mapFragment = AddSavedPlaceMapFragment.newInstance(1, 0.0, 0.0)

        // replace removes any fragment already in main_content, so the container holds only this
        // map fragment.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_content, mapFragment)
                .commit()
    }
}
