/*
 * Binds each online game to a square image tile sized to half the screen width. Tapping a tile
 * opens GameWebViewActivity with the game's URL and title. setGames copies the list and sends no
 * change notification, so the list is filled before the adapter is attached.
 */
package com.brararex.busroutes.views.games

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.transit.core.model.online.OnlineGame
import com.bumptech.glide.Glide
import com.brararex.busroutes.R
import com.brararex.busroutes.network.ApiFactory
import kotlinx.android.synthetic.main.activity_games_item.view.*

class GamesRecyclerViewAdapter(private val activity: Activity) : RecyclerView.Adapter<GamesRecyclerViewAdapter.GameViewHolder>() {

    // Taken from the parent in onCreateViewHolder; RecyclerView creates a holder before binding
    // it, so this is set by the time onBindViewHolder uses it.
    private lateinit var mContext: Context
    private var data = ArrayList<OnlineGame>()

    private val screenWidth: Int

    init {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Measured once at construction; a 1080-pixel-wide display gives 540 x 540 tiles below.
        screenWidth = displayMetrics.widthPixels
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        val item = data[position]
        // imageUrl is a path appended to the API image base URL; an empty one falls back to the
        // round launcher icon.
        if (item.imageUrl.isNotEmpty()) {
            Glide.with(mContext).load(ApiFactory.getImageBaseUrl() + item.imageUrl).override(screenWidth / 2, screenWidth / 2).into(holder.imageView)
        } else {
            Glide.with(mContext).load(R.drawable.ic_launcher_icon_round).override(screenWidth / 2, screenWidth / 2).into(holder.imageView)
        }
        holder.imageView.setOnClickListener {
            mContext.startActivity(
                Intent(mContext, GameWebViewActivity::class.java)
                    .putExtra("INTENT_WEB_VIEW_URL", item.url)
                    .putExtra("INTENT_PAGE_TITLE", item.title)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        this.mContext = parent.context
        val view = LayoutInflater.from(this.mContext).inflate(R.layout.activity_games_item, parent, false)
        return GameViewHolder(view)
    }

    fun setGames(data: ArrayList<OnlineGame>) {
        this.data = ArrayList()
        this.data.addAll(data)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class GameViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        val imageView: ImageView = mView.ivImage

    }

}
