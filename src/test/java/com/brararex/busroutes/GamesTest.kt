/*
 * Covers the games screens and the plain web page screen. The drawer's games entry starts
 * GamesActivity, which lists two games and loads each one's image from the backend. Tapping an
 * image starts GameWebViewActivity with the game's URL and title as extras. That activity loads
 * the page with JavaScript and DOM storage on, logs analytics, shows its interstitial once, and on
 * back waits for the ad before finishing. WebViewActivity loads its URL under its title and
 * finishes from the toolbar's up button.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.WebViewActivity
import com.brararex.busroutes.views.games.GameWebViewActivity
import com.brararex.busroutes.views.games.GamesActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesTest {

    @Test
    fun theDrawerOpensTheLoadedGamesAndATapPlaysOne() {
        val main = AppHost.startMain()
        // Lets the main screen settle before the drawer header is used.
        AppHost.settle(500)
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.tvGames).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(GamesActivity::class.java.name, open.component!!.className)

        // The games activity is built from the very intent the drawer started, so it receives the
        // same extras.
        val games = Robolectric.buildActivity(GamesActivity::class.java, open).setup().visible().get()
        idle()
        assertEquals("Games", games.supportActionBar!!.title)
        val list = games.findViewById<RecyclerView>(R.id.rvGames)
        assertEquals(2, list.adapter!!.itemCount)
        // Each game shows its own image, served by the backend.
        val colours = (0 until 2).map { position ->
            AppHost.await { (list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.ivImage).drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) }
        }
        // The two pixels differ, which shows that each row bound its own image rather than one
        // shared image.
        assertEquals(listOf(0xFFE65100.toInt(), 0xFF1565C0.toInt()), colours)
        val image = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.ivImage)
        // Tapping a game's image starts the game screen with the URL and the title under the keys
        // GameWebViewActivity reads.
        image.performClick()
        val play = shadowOf(games).nextStartedActivity
        assertEquals(GameWebViewActivity::class.java.name, play.component!!.className)
        assertEquals("https://games.example/bus-race/", play.getStringExtra("INTENT_WEB_VIEW_URL"))
        assertEquals("Bus Race", play.getStringExtra("INTENT_PAGE_TITLE"))
    }

    /**
     * Builds a set-up game screen with both extras, as a tap from the games list would.
     */
    private fun game() = Robolectric.buildActivity(GameWebViewActivity::class.java, Intent()
        .putExtra("INTENT_WEB_VIEW_URL", "https://games.example/bus-race/").putExtra("INTENT_PAGE_TITLE", "Bus Race"))
        .setup().get()

    @Test
    fun aGameLoadsWithScriptsAndItsAdShowsOnce() {
        // Counts the interstitial events; the test compares against the count taken before launch,
        // so only this launch's ad is measured.
        val shown = { ConstAnalytics.getAnalytics()!!.events.count { it.first == "ads_interstitial_game_screen" } }
        val before = shown()
        val game = game()
        val web = game.findViewById<WebView>(R.id.mWebView)
        assertEquals("https://games.example/bus-race/", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.domStorageEnabled)
        assertEquals("Bus Race", game.supportActionBar!!.title)
        idle()
        // The game's analytics event name is the title without its space: "Bus Race" gives
        // "game_name_BusRace".
        assertTrue(ConstAnalytics.getAnalytics()!!.events.any { it.first == "game_name_BusRace" })
        assertEquals(1, shown() - before)
    }

    @Test
    fun backShowsTheAdFirstAndLeavesWhenItCloses() {
        val game = game()
        idle()
        // Back only marks the exit as requested, and the activity is not yet finishing; it
        // finishes once queued work runs and the ad closes.
        game.onBackPressed()
        assertTrue(game.isExitRequested)
        assertFalse(game.isFinishing)
        idle()
        assertTrue(game.isFinishing)
    }

    @Test
    fun aPageLoadsItsUrlUnderItsTitleAndNoUrlLeavesItBlank() {
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Intent()
            .putExtra("INTENT_WEB_VIEW_URL", "https://app-info.example/privacy_policy.html").putExtra("INTENT_PAGE_TITLE", "Privacy policy"))
            .setup().get()
        assertEquals("https://app-info.example/privacy_policy.html", shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        assertEquals("Privacy policy", page.supportActionBar!!.title)
        // The up arrow is the toolbar's only ImageButton child; clicking it finishes the page.
        val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(page.isFinishing)

        // Without a URL extra, nothing is loaded into the WebView.
        val blank = Robolectric.buildActivity(WebViewActivity::class.java, Intent()).setup().get()
        assertNull(shadowOf(blank.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}
