/*
 * Lists the online games passed in as JSON in the launching intent, in a RecyclerView under a
 * toolbar and a banner ad. onCreate parses the list and hands it to GamesRecyclerViewAdapter,
 * which opens each game on its own screen.
 */
package com.brararex.busroutes.views.games

import android.os.Bundle
import app.transit.core.model.online.OnlineGame
import com.google.android.gms.ads.AdRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brararex.busroutes.R
import com.obtavik.veiw.BaseActivity
import kotlinx.android.synthetic.main.activity_games.*

class GamesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)
        loadBannerAd()
        setupToolbar()
        loadGames(intent.getStringExtra("INTENT_ONLINE_GAMES"))
    }

    private fun setupToolbar() {
        this.setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.games)
        toolbar.setNavigationOnClickListener {
            // The toolbar arrow closes this screen directly, with no interstitial.
            finish()
        }
    }

    private fun loadGames(json: String?) {
        // The TypeToken keeps the generic element type so Gson builds OnlineGame objects rather
        // than maps.
        val listGames: ArrayList<OnlineGame> = Gson().fromJson(json, object : TypeToken<ArrayList<OnlineGame>>() {}.type)
        val adapter = GamesRecyclerViewAdapter(this)
        adapter.setGames(listGames)
        rvGames.adapter = adapter
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
