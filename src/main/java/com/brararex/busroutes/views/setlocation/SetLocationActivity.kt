/*
 * Builds a tabbed screen. After inflating the layout, it starts the Mobile Ads SDK and loads the
 * bottom banner. It then sets up the toolbar from the launching intent and pairs a ViewPager, fed
 * by SectionsPagerAdapter, with the TabLayout. Pressing the toolbar's up arrow ends the screen
 * with RESULT_CANCELED and no data.
 */
package com.brararex.busroutes.views.setlocation

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.ViewIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.brararex.busroutes.R
import com.brararex.busroutes.views.setlocation.ui.main.SectionsPagerAdapter
import com.obtavik.veiw.BaseActivity

class SetLocationActivity : BaseActivity() {

    private val logTag = SetLocationActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_location)

        // The SDK is initialized before setupAds runs, so the banner request is made only after
        // initialization has started.
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        setupAds()
        setupToolbar()

        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        // Using the adapter's page count as the limit keeps every page alive once it is created,
        // so switching tabs never rebuilds the other pages' views.
        viewPager.offscreenPageLimit = sectionsPagerAdapter.count

        val tabs: TabLayout = findViewById(ViewIds.tabs)
        // Creates one tab per adapter page and keeps tab selection and pager position in sync both
        // ways.
        tabs.setupWithViewPager(viewPager)

        // Only the selected callback does anything, and all it does is log the tab position;
        // unselect and reselect are ignored.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: TabLayout.Tab?) {
                if (t?.isSelected!!) {
                    Log.d(logTag, "t.position: " + t.position)
                }
            }

            override fun onTabUnselected(t: TabLayout.Tab?) {
            }

            override fun onTabReselected(t: TabLayout.Tab?) {
            }

        })
    }

    private fun setupAds() {
        val adRequest = AdRequest.Builder().build()
        val adViewBottom = findViewById<AdView>(ViewIds.adViewBottom)
        adViewBottom.loadAd(adRequest)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        // setSupportActionBar must run on the line above first, because supportActionBar stays
        // null until a toolbar is attached.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // getStringExtra returns null when the caller did not put INTENT_PAGE_TITLE in the intent.
        val pageTitle = intent.getStringExtra("INTENT_PAGE_TITLE")
        supportActionBar!!.title = pageTitle

        toolbar.setNavigationOnClickListener { _ ->
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
