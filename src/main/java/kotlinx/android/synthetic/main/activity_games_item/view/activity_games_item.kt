package kotlinx.android.synthetic.main.activity_games_item.view

import android.view.View
import android.widget.ImageView
import com.brararex.busroutes.R

/** The views of layout activity_games_item, under a view inflated from it. */
val View.ivImage: ImageView get() = findViewById(R.id.ivImage)
