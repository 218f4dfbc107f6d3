/*
 * Runs the app's main screen: a navigation drawer, a banner ad and a rewarded video ad, a rate
 * prompt, a language chooser, and a dialog listing the stops of the current bus route. onCreate
 * sets everything up in a fixed order: it applies the language, inflates the layout, then wires
 * ads, click listeners and the drawer, and finally asks a presenter for online games. Fragments
 * and the map report back through listener methods such as setCurrentRoute, updatePinVisibility
 * and onOnlineGamesLoaded. Ad lifecycle calls are forwarded to the rewarded ad object, and
 * language changes restart this activity so onCreate applies the new language.
 */
package com.brararex.busroutes.views.routes

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation

import app.transit.core.model.BusRoute
import app.transit.core.model.online.OnlineGame
import app.model.jobs.Job
import app.model.location.AddJobResponse

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.AndroidUtils
import com.brararex.busroutes.utils.AppController
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.utils.PlacePreferences
import com.brararex.busroutes.views.WebViewActivity
import com.brararex.busroutes.views.games.GamesActivity
import com.brararex.busroutes.views.jobs.AddJobFragment
import com.brararex.busroutes.views.jobs.JobsFragment
import com.brararex.busroutes.views.routes.map.BusRoutesListener
import com.brararex.busroutes.views.routes.map.BusRoutesLoader
import com.brararex.busroutes.views.routes.map.MapDataListener
import com.brararex.busroutes.views.routes.map.MapPlacesPresenter
import com.brararex.busroutes.views.routes.map.MapsFragment
import com.brararex.busroutes.views.setlocation.addsavedplace.AddStopActivity

import com.obtavik.veiw.BaseActivity

import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import hotchemi.android.rate.AppRate
import hotchemi.android.rate.OnClickButtonListener
import hotchemi.android.rate.StoreType
import lib.permission.helper.PermissionManager

import java.util.Locale

import javax.inject.Inject

/**
 * Acts as the listener for clicks, map data, rewarded video events and job selection, and supplies
 * the Dagger injector that this activity's fragments use.
 */
class MainActivity : BaseActivity(), View.OnClickListener, MapDataListener, RewardedVideoAdListener,
        JobsFragment.OnJobSelectedListener, HasSupportFragmentInjector {

    /**
     * Filled by AndroidInjection.inject in onCreate, so it is only usable after that call has run.
     */
    @Inject
    lateinit var dispatchingSupportFragmentInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Returns the injected dispatcher, so it must not be called before onCreate has injected this
     * activity.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = dispatchingSupportFragmentInjector

    /**
     * Created in initRewardedVideoAd during onCreate; onPause, onResume and onDestroy forward to
     * it, so it must exist before any of them run.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Lateinit and not assigned anywhere in this class, so callers must set it before
     * clearMapCallbacks or updatePinVisibility(true, ...) reads it, or those calls throw.
     */
    lateinit var mapFragment: MapsFragment
    /**
     * Route last passed to setCurrentRoute; showStopsDialog uses it only to log which route's
     * stops were viewed.
     */
    private var currentShownRoute: BusRoute? = null
    /**
     * Numbered stop list built by setCurrentRoute; showStopsDialog reads it, so setCurrentRoute
     * must run before the stops dialog opens.
     */
    private lateinit var selectedRouteStops: String
    private val tag: String = MainActivity::class.java.simpleName
    /**
     * Latest online games from the presenter, sent as JSON to GamesActivity; it stays empty if the
     * games have not arrived yet.
     */
    private var dataItems = ArrayList<OnlineGame>()
    /**
     * Read only in onBackPressed, where 0 allows a visible save-location button to be dismissed by
     * the back key.
     */
    private var locationMode: Int = 0
    private lateinit var dialogChangeLanguage: androidx.appcompat.app.AlertDialog


    /*Life cycle overrides*/
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens right after super.onCreate, so injected fields are set before any
        // setup step uses them.
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        PermissionManager.init(applicationContext)
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        // Runs before setContentView, so the layout is inflated after the stored language has been
        // set.
        applyLanguage()
        setContentView(R.layout.activity_main)
        // These steps look up views, so they must come after setContentView.
        loadBannerAd()
        initRewardedVideoAd()
        setupClickListeners()
        setupNavigationDrawer()
        showRateDialog()
        // Starts the online games request; results come back through onOnlineGamesLoaded.
        initMapFragment()
    }

    override fun onOnlineGamesLoaded(data: ArrayList<OnlineGame>) {
        // Replaces the list's contents rather than appending, so repeated loads never leave
        // duplicate games.
        dataItems.clear()
        dataItems.addAll(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the rewarded ad, which holds this activity as its context.
        mRewardedVideoAd.destroy(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }


    override fun onStart() {
        super.onStart()

    }


    /*Implementation Listeners*/
    override fun onClick(view: View?) {
        Log.e(tag, "onClick")
        // A null view throws here; only the stops label is handled, and any other id is ignored.
        when (view!!.id) {

            R.id.tvViewStops -> showStopsDialog(findViewById<TextView>(R.id.tvViewStops))
        }
    }

    fun clearMapCallbacks() {
        // Clears the pick-up and drop-off points held by the map fragment; mapFragment must
        // already be assigned.
        mapFragment.pickUpLatLng = null
        mapFragment.dropOffLatLng = null
    }

    fun showTitle(title: String) {
        // Shows the home label with the given text; the visibility of the stops label is left
        // unchanged.
        findViewById<TextView>(R.id.tvHomeLabel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvHomeLabel).text = title
    }

    /**
     * Shows the home label and hides the stops link, the same as showHomeLabel;
     * setupClickListeners calls it to set the starting state.
     */
    fun resetHomeLabel() {
        findViewById<TextView>(R.id.tvHomeLabel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvViewStops).visibility = View.GONE
    }

    fun hideHomeLabel() {
        findViewById<TextView>(R.id.tvHomeLabel).visibility = View.GONE
    }

    fun showHomeLabel() {
        findViewById<TextView>(R.id.tvHomeLabel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvViewStops).visibility = View.GONE
    }

    /**
     * Route must be non-null, because the stops are read through route!!.
     */
    fun setCurrentRoute(route: BusRoute?) {
        this.currentShownRoute = route
        // English uses stationsEn split on ", " and every other language uses stationsAr with its
        // own separator, so a language other than "en" always gets the Arabic list.
        val stops = if (AppController.language == "en")
            route!!.stationsEn.split(", ") as ArrayList<String>
        else route!!.stationsAr.split("\u060c ") as ArrayList<String>
        // Rebuilds the text from scratch so stops from an earlier route are dropped; for
        // stationsEn "A, B" the result is "1- A\n2- B\n".
        selectedRouteStops = ""
        stops.forEachIndexed { index, s ->
            selectedRouteStops += "${index + 1}- $s\n"
        }
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdClosed() {
        // Loads the next ad as soon as one closes, so a later tap on the drawer item can find a
        // loaded ad.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewarded(reward: RewardItem) {
    }

    override fun onRewardedVideoCompleted() {}

    /**
     * Offers an Arabic and an English button, highlights the current language, and restarts the
     * activity when the other language is picked.
     */
    fun showLanguageDialog() {
        val inflateContent =
                LayoutInflater.from(this).inflate(R.layout.dialog_change_language, LinearLayout(this))

        val tvArabic = inflateContent.findViewById<TextView>(R.id.btArabic)
        val tvEnglish = inflateContent.findViewById<TextView>(R.id.btEnglish)

        // If the stored language is neither "ar" nor "en", no button is highlighted, and the click
        // handlers below do nothing for either button.
        if (AppController.language == "ar") {
            tvArabic.setBackgroundResource(R.drawable.shape_lang_button_selected)
            tvArabic.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else if (AppController.language == "en") {
            tvEnglish.setBackgroundResource(R.drawable.shape_lang_button_selected)
            tvEnglish.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        val builder = androidx.appcompat.app.AlertDialog.Builder(this).apply {
            setView(inflateContent)
            setCancelable(true)
        }

        dialogChangeLanguage = builder.create()
        dialogChangeLanguage.show()

        tvEnglish.setOnClickListener {
            // Tapping the language already in use does nothing; otherwise the language is set and
            // saved, and a new MainActivity replaces this one so onCreate applies it.
            if (AppController.language == "ar") {
                AppController.setLanguage("en")
                AppController.saveLanguage("en")

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }

        tvArabic.setOnClickListener {
            if (AppController.language == "en") {
                AppController.setLanguage("ar")
                AppController.saveLanguage("ar")

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    fun setupClickListeners() {
        // This activity's onClick handles the tap, which opens the stops dialog anchored to this
        // label.
        findViewById<TextView>(R.id.tvViewStops).setOnClickListener(this)

        resetHomeLabel()

        findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            // Any language other than "ar" gets the default page; the drawer closes after the page
            // is started.
            if (AppController.language == "ar") {
                startActivity(
                        Intent(this, WebViewActivity::class.java)
                                .putExtra("INTENT_WEB_VIEW_URL", "https://app-info.example/privacy_policy_ar.html")
                                .putExtra("INTENT_PAGE_TITLE", getString(R.string.privacy_policy))
                )

            } else {
                startActivity(
                        Intent(this, WebViewActivity::class.java)
                                .putExtra("INTENT_WEB_VIEW_URL", "https://app-info.example/privacy_policy.html")
                                .putExtra("INTENT_PAGE_TITLE", getString(R.string.privacy_policy))
                )
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }

        findViewById<AppCompatTextView>(R.id.tvTermsConditions).setOnClickListener {
            // Same choice as the privacy policy: Arabic page only for "ar", the default page for
            // every other value.
            if (AppController.language == "ar") {
                startActivity(
                        Intent(this, WebViewActivity::class.java)
                                .putExtra("INTENT_WEB_VIEW_URL", "https://app-info.example/terms_and_conditions_ar.html")
                                .putExtra("INTENT_PAGE_TITLE", getString(R.string.terms_and_conditions))
                )

            } else {
                startActivity(
                        Intent(this, WebViewActivity::class.java)
                                .putExtra("INTENT_WEB_VIEW_URL", "https://app-info.example/terms_and_conditions.html")
                                .putExtra("INTENT_PAGE_TITLE", getString(R.string.terms_and_conditions))
                )
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Shows the stops dialog just below and to the right of the anchor view's top-left corner,
     * three fifths of the screen wide, over a lightly dimmed screen.
     */
    private fun showStopsDialog(view: View) {
        val inflateContent =
                LayoutInflater.from(this).inflate(R.layout.dialog_stops, LinearLayout(this))
        val tvStops = inflateContent.findViewById<TextView>(R.id.tvStops)
        val dialog = AlertDialog.Builder(this).setView(inflateContent).create()
        dialog.show()


        // The window only exists once show() has run, which is why the layout changes come after
        // dialog.show().
        val window = dialog.window!!
        val lp = window.attributes
        // With TOP or LEFT gravity, lp.x and lp.y act as offsets from the screen's top-left
        // corner, so the dialog's corner sits at the anchor's on-screen position.
        lp.gravity = Gravity.TOP or Gravity.LEFT

        val xy = IntArray(2)
        view.getLocationOnScreen(xy)
        val x = xy[0]
        val y = xy[1]

        lp.x = x
        lp.y = y

        tvStops.measure(0, 0)
        val screenWidth = windowManager.defaultDisplay.width
        // Integer math; on a 1080-pixel-wide screen this gives (1080 * 3) / 5 = 648 pixels.
        lp.width = (screenWidth * 3) / 5

        // Dims the content behind the dialog to 20 percent; the flag below turns the dimming on.
        lp.dimAmount = 0.2f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // almost transparent dark background
        window.setBackgroundDrawable(ColorDrawable(0x07000000))


        // Tapping the stops text closes the dialog.
        tvStops.setOnClickListener(DismissDialogClickListener(dialog))

        // Logs only when a route has been set; with no route, nothing is logged.
        currentShownRoute?.let { ConstAnalytics.logViewStops(it.rId) }

        tvStops.text = selectedRouteStops
    }

    /**
     * Holds the dialog it dismisses, so each instance closes only its own dialog.
     */
    private class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    @SuppressLint("WrongConstant")
    fun updatePinVisibility(visibility: Boolean, pickUpLocationMode: Boolean) {
        if (visibility) {
            if (pickUpLocationMode) {
                findViewById<AppCompatImageView>(R.id.ivPinSetPickUpLoc).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivPinSetDropOffLoc).visibility = View.GONE
                findViewById<Button>(R.id.btSaveLocation).setBackgroundColor(ContextCompat.getColor(this, R.color.blue))
            } else {
                findViewById<AppCompatImageView>(R.id.ivPinSetDropOffLoc).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivPinSetPickUpLoc).visibility = View.GONE
                findViewById<Button>(R.id.btSaveLocation).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            }

            // Showing a pin resets all map layers, so mapFragment must be assigned before this
            // branch runs.
            mapFragment.handleEvent("EVENT_RESET_ALL_LAYERS")
        } else {
            // When hiding, pickUpLocationMode has no effect, which is why onBackPressed can pass
            // any value for it.
            findViewById<AppCompatImageView>(R.id.ivPinSetPickUpLoc).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivPinSetDropOffLoc).visibility = View.GONE
            findViewById<Button>(R.id.btSaveLocation).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Back is handled in priority order: close an open drawer, then dismiss a visible
        // save-location button, then fall through to the fragment back stack.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {

            if (locationMode == 0 && findViewById<Button>(R.id.btSaveLocation) != null) {

                // Consumes the back press by hiding the pins and button instead of leaving the
                // screen.
                if (findViewById<Button>(R.id.btSaveLocation).visibility == View.VISIBLE) {
                    updatePinVisibility(false, true)
                    return
                }
            }

            val count = supportFragmentManager.backStackEntryCount
            if (count > 0) {
                val backStackEntry = getBackStackEntry(count)
                // Entries must have been added with a name, or this throws.
                val name = backStackEntry.name!!

                // When the top entry is the add-job screen, the pop is followed by calling onStart
                // on the jobs fragment directly, so that list runs its start logic again; this
                // cast fails if no fragment with that tag exists.
                if (name == AddJobFragment::class.java.simpleName) {
                    super.onBackPressed()
                    (supportFragmentManager.findFragmentByTag(JobsFragment::class.java.simpleName) as JobsFragment).onStart()
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun getBackStackEntry(index: Int): FragmentManager.BackStackEntry {
        // Takes a 1-based count and returns that entry; with 3 entries, index 3 reads position 2,
        // the top of the stack.
        return supportFragmentManager.getBackStackEntryAt(index - 1)
    }

    override fun onStopAdded(addJobResponse: AddJobResponse?) {

    }

    override fun onJobSelected(job: Job?) {

    }


    /*private methods*/

    private fun initMapFragment() {
        // Passes this activity as the listener, so the loaded games reach onOnlineGamesLoaded.
        MapPlacesPresenter(this).loadOnlineGames()
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }

    private fun initRewardedVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        // Requests the first ad right away so it may be ready when the drawer item is tapped.
        loadRewardedVideoAd()
    }

    @SuppressLint("CheckResult")
    private fun showRateDialog() {
        // Asks for a rating after one day, one launch and a one-day reminder interval, offers a
        // later button but no never button, and lets the dialog be cancelled.
        val rateDialog = AppRate.with(this)
        rateDialog.setStoreType(StoreType.GOOGLEPLAY)
        rateDialog.setInstallDays(1)
        rateDialog.setLaunchTimes(1)
        rateDialog.setRemindInterval(1)
        rateDialog.setShowLaterButton(true)
        rateDialog.setDebug(false)
        rateDialog.setCancelable(true)
        rateDialog.setShowNeverButton(false)
        rateDialog.setOnClickButtonListener(object : OnClickButtonListener {
            override fun onClickButton(which: Int) {
                // Only the positive button opens the store listing. Any other value does nothing here.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brararex.busroutes"))
                    startActivity(i)
                }
            }
        })
        rateDialog.setTitle(R.string.new_rate_dialog_title)
        rateDialog.setMessage(R.string.new_rate_dialog_message)
        rateDialog.setTextLater(R.string.new_rate_dialog_later)
        rateDialog.setTextRateNow(R.string.new_rate_dialog_ok)
        // monitor records this launch, so it must run before the conditions are checked below.
        rateDialog.monitor()

        AppRate.showRateDialogIfMeetsConditions(this)
    }


    private fun loadRewardedVideoAd() {

        // Loads only when the app config exists and showVideoInHelp is true; a missing config or a
        // null or false flag leaves no ad loading.
        PlacePreferences.getAppConfig()?.showVideoInHelp?.let {
            if (it)
                mRewardedVideoAd.loadAd(
                        getString(R.string.admob_add_unit_id_video),
                        AdRequest.Builder().build()
                )
        }
    }

    private fun setupNavigationDrawer() {
        // The toggle links the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match whether the drawer is open.
        val toggle = object : ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        // All menu actions below are on the navigation view's first header view, not on menu
        // items.
        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)

        headerView.findViewById<TextView>(R.id.tvHome).setOnClickListener {
            ConstAnalytics.logClickHomeInDrawer()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            // Pops through the NavController back to the landing page, so navigation stays in step.
            Navigation.findNavController(this, R.id.nav_host_fragment).popBackStack(R.id.landingPageFragment, false)
        }
        headerView.findViewById<TextView>(R.id.tvChangeLanguage).setOnClickListener {

            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            showLanguageDialog()
        }
        headerView.findViewById<TextView>(R.id.tvShareApp).setOnClickListener {
            ConstAnalytics.logShareApp()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            shareApp()
        }
        headerView.findViewById<TextView>(R.id.tvRateApp).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            openPlayStore()
        }
        headerView.findViewById<TextView>(R.id.tvContactUs).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            sendContactEmail()
        }

        headerView.findViewById<TextView>(R.id.tvViewAdVideo).setOnClickListener {
            ConstAnalytics.logShowAdVideo()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            showRewardedVideoAd()
        }
        // If loading fails, nothing opens; the drawer still closes once the load has been started.
        headerView.findViewById<TextView>(R.id.tvHelpToAddStop).setOnClickListener {
            // The routes are loaded as the bus finder loads them, and their flags are passed to
            // AddStopActivity as a JSON string under INTENT_ROUTES_OBJECT.
            BusRoutesLoader(object : BusRoutesListener {
                override fun onRoutesLoaded(routes: ArrayList<BusRoute>) {
                    startActivity(Intent(this@MainActivity, AddStopActivity::class.java)
                            .putExtra("INTENT_ROUTES_OBJECT", Gson().toJson(MapsFragment.flagsOf(routes))))
                }

                override fun onLoadFailed() {}
            }).loadBusRoutes()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        }
        headerView.findViewById<TextView>(R.id.tvGames).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            // Sends whatever games are held at the time of the tap, which may be an empty list.
            startActivity(Intent(this, GamesActivity::class.java).putExtra("INTENT_ONLINE_GAMES", Gson().toJson(dataItems)))
        }
        // Fills the drawer footer with the app version, formatted into the app_version string.
        findViewById<AppCompatTextView>(R.id.tvAppVersion).text = getString(R.string.app_version, AndroidUtils.getAppVersion(this).toString())
    }

    private fun sendContactEmail() {
        // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@app-info.example", null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us_subject))
        startActivity(Intent.createChooser(emailIntent, null))
    }

    private fun openPlayStore() {
        // Opens the app's store page through the market scheme, so an app must handle that scheme.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brararex.busroutes")))
    }

    private fun shareApp() {
        val builder = ShareCompat.IntentBuilder.from(this)
        builder.setType("text/plain")
        builder.setChooserTitle(getString(R.string.share_app))
        // Shares the store link as plain text through a chooser.
        builder.setText("https://play.google.com/store/apps/details?id=com.brararex.busroutes")
        builder.startChooser()
    }

    private fun showRewardedVideoAd() {
        // If no ad has loaded yet, the tap does nothing.
        if (mRewardedVideoAd.isLoaded) {
            mRewardedVideoAd.show()
        }
    }

    @SuppressLint("CheckResult")
    private fun applyLanguage() {
        // Only picks a default when no language is stored yet; a stored choice is never
        // overwritten here.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_LANG", "").isNullOrEmpty()) {

            val deviceLocale: Locale =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // API 24 and later expose a list of locales and the first one is used;
                        // older versions have a single locale.
                        Resources.getSystem().configuration.locales[0]
                    } else {
                        Resources.getSystem().configuration.locale
                    }
            val languageCode = deviceLocale.language

            if (languageCode == "") {
                AppController.saveLanguage("en")
            } else if (languageCode.equals("en", ignoreCase = true) || languageCode.equals("ar", ignoreCase = true)) {
                AppController.saveLanguage(languageCode)
            } else {
                AppController.saveLanguage("en")
            }
        }
        // Applies whichever language is now current, whether it was stored earlier or just chosen
        // above.
        AppController.setLanguage(AppController.language)
    }

}
