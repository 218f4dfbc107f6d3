/*
 * Shows a web page in a WebView under a toolbar. The page title and URL come from the intent
 * extras INTENT_PAGE_TITLE and INTENT_WEB_VIEW_URL. If the URL extra is absent, nothing is loaded.
 * The toolbar's navigation button closes the activity.
 */
package com.brararex.busroutes.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.ViewIds
import com.brararex.busroutes.R
import com.obtavik.veiw.BaseActivity

class WebViewActivity : BaseActivity() {



  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)
    setupToolbar()

    intent?.extras?.getString("INTENT_WEB_VIEW_URL")?.also {
      loadPage(it)
    }
  }


  /**
   * Load the URL
   *
   * @param url address to load
   */
  @SuppressLint("SetJavaScriptEnabled")
  private fun loadPage(url: String) {
    // JavaScript and DOM storage are enabled before loadUrl, so the first page load can already
    // run scripts and use local storage.
    val settings = findViewById<WebView>(ViewIds.mWebView).settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true

    findViewById<WebView>(ViewIds.mWebView).loadUrl(url)
  }



  private fun setupToolbar() {
    setSupportActionBar(findViewById(ViewIds.toolbar))
    // supportActionBar is non-null here only because setSupportActionBar ran on the line before.
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.title = intent.getStringExtra("INTENT_PAGE_TITLE")

    findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {
      finish()
    }
  }
}
