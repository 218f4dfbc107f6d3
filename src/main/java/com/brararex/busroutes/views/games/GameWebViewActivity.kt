/*
 * Shows a web game page in a WebView under a banner ad and an interstitial ad, logging the game
 * title and page events. onCreate reads the title and URL from the launching intent, starts the
 * ads, then loads the page. The interstitial shows once as soon as it first loads. Afterwards the
 * back button and toolbar arrow both go through onBackPressed, which shows the ad before leaving.
 * The ad's close callback either completes that exit or preloads the next ad.
 */
package com.brararex.busroutes.views.games

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.obtavik.veiw.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view_games.*

class GameWebViewActivity : BaseActivity() {

    val tag: String = GameWebViewActivity::class.java.simpleName
    private var interstitialAd: InterstitialAd? = null
    // Cleared on the first successful load, so only that load shows the ad automatically; ads
    // reloaded after a close wait for a back press.
    private var shouldShowAd = true
    // Set by the first back press and read by onAdClosed to decide whether closing the ad finishes
    // leaving the screen.
    var isExitRequested: Boolean = false
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_games)
        val title = intent.getStringExtra("INTENT_PAGE_TITLE")!!
        // Spaces are stripped before logging, so "Bus Race" is logged as "BusRace".
        ConstAnalytics.logGameName(title.replace(" ",""))

        MobileAds.initialize(this, getString(R.string.admob_app_id));
        loadInterstitialAd()
        loadBannerAd()
        setupToolbar()
        intent.extras?.let {
            it.getString("INTENT_WEB_VIEW_URL")?.let { url ->
                setupWebView(url)
            }
        }
    }

    override fun onBackPressed() {
        // The first back press shows the interstitial; leaving happens once it is closed or on the next press
        if (isExitRequested) {
            super.onBackPressed()
        } else {
            isExitRequested = true
            showInterstitialAd()
        }
    }

    private fun loadInterstitialAd() {
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.admob_unit_id_interstitial)
        interstitialAd!!.loadAd(AdRequest.Builder().build())
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                if (shouldShowAd) {
                    shouldShowAd = false
                    showInterstitialAd()
                }
            }

            override fun onAdClosed() {
                // Calling onBackPressed again now takes the leaving branch, because the flag is
                // already true.
                if (isExitRequested) {
                    onBackPressed()
                } else {
                    // Otherwise a fresh ad is requested so one is ready for the back press.
                    interstitialAd!!.loadAd(AdRequest.Builder().build())
                }
            }
        }
    }

    fun showInterstitialAd() {
        // Nothing is shown while the ad is still loading, but a back press has already set
        // isExitRequested, so the next press leaves.
        if (interstitialAd?.isLoaded!!) {
            interstitialAd!!.show()
            ConstAnalytics.logAdsInterstitialGameScreen()
        }
    }


    private fun setupToolbar() {
        this.setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("INTENT_PAGE_TITLE")
        // The arrow reuses the back logic, so it also passes through the interstitial.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun setupWebView(url: String) {
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // With a client set and shouldOverrideUrlLoading returning the default false, links open
        // inside this WebView.
        mWebView.webViewClient = LoggingWebViewClient()
        mWebView.loadUrl(url)

    }

    private inner class LoggingWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.i(tag, "onPageFinished: $url")
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            Log.i(tag, "onPageCommitVisible")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.i(tag, "shouldOverrideUrlLoading: $request")
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.i(tag, "onPageStarted: $url")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            Log.i(tag, "onReceivedError")
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The default handler cancels the load, so pages with certificate errors are not
            // shown; this override only adds a log line.
            super.onReceivedSslError(view, handler, error)
            Log.i(tag, "onReceivedSslError")
        }
    }
}
