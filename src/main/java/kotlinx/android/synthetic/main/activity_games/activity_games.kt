/*
 * Gives activities typed accessors for the toolbar, ad view and games list. Each read calls
 * findViewById again.
 */
package kotlinx.android.synthetic.main.activity_games

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brararex.busroutes.R
import com.google.android.gms.ads.AdView

/** The views of layout activity_games. */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.adView: AdView get() = findViewById(R.id.adView)
val Activity.rvGames: RecyclerView get() = findViewById(R.id.rvGames)
