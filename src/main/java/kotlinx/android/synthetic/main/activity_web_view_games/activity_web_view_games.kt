/*
 * Gives activities typed accessors for the toolbar, ad view and web view. Each read calls
 * findViewById again.
 */
package kotlinx.android.synthetic.main.activity_web_view_games

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.brararex.busroutes.R
import com.google.android.gms.ads.AdView

/** The views of layout activity_web_view_games. */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.adView: AdView get() = findViewById(R.id.adView)
val Activity.mWebView: WebView get() = findViewById(R.id.mWebView)
