/*
 * Collects generated view ids into one object so that screens read them under shared property
 * names. Each property holds the id constant of the same name.
 */
package app

import com.brararex.busroutes.R

/**
 * The view ids that the screens look up through one shared name.
 */
object ViewIds {
    /**
     * Each property is a plain copy of the generated constant. Dropping an id from the layouts
     * makes this object fail to compile, rather than making a lookup fail at run time.
     */
    val adView = R.id.adView
    val adViewBottom = R.id.adViewBottom
    val adViewFavorites = R.id.adViewFavorites
    val adViewRecent = R.id.adViewRecent
    val btAddJob = R.id.btAddJob
    val cvFlag = R.id.cvFlag
    val etJobContacts = R.id.etJobContacts
    val etJobContent = R.id.etJobContent
    val etJobTitle = R.id.etJobTitle
    val etSearchInRooms = R.id.etSearchInRooms
    val ivBannerBusFinder = R.id.ivBannerBusFinder
    val ivBannerJobsFinder = R.id.ivBannerJobsFinder
    val ivFlag = R.id.ivFlag
    val ivHome = R.id.ivHome
    val ivIconIndicator = R.id.ivIconIndicator
    val llAddSavedPlace = R.id.llAddSavedPlace
    val llFavorites = R.id.llFavorites
    val llItem = R.id.llItem
    val llRecent = R.id.llRecent
    val mWebView = R.id.mWebView
    val pbLoading = R.id.pbLoading
    val pbLoadingSmall = R.id.pbLoadingSmall
    val rootLayout = R.id.rootLayout
    val rvJobs = R.id.rvJobs
    val rvPlacesFavorites = R.id.rvPlacesFavorites
    val rvPlacesRecent = R.id.rvPlacesRecent
    val rvRooms = R.id.rvRooms
    val svSearchJobs = R.id.svSearchJobs
    val tabs = R.id.tabs
    /**
     * The names toolbar and adView each belong to views in more than one layout. Which view a
     * lookup through them finds depends on the view tree it searches.
     */
    val toolbar = R.id.toolbar
    val tvAddJobsAds = R.id.tvAddJobsAds
    val tvAddress = R.id.tvAddress
    val tvDate = R.id.tvDate
    val tvDesc = R.id.tvDesc
    val tvHomeLabel = R.id.tvHomeLabel
    val tvName = R.id.tvName
    val tvNoRecent = R.id.tvNoRecent
    val tvViewStops = R.id.tvViewStops
}
