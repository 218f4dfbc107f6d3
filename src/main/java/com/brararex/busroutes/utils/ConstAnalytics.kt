/*
 * Wraps a single FirebaseAnalytics instance behind static helpers that each send one named event
 * or set user properties. setAnalytics must run first, as AppController.onCreate does; logEvent
 * writes the name to Logcat and then forwards to the instance with !!, so an event logged before
 * that throws a NullPointerException. Most events carry an empty Bundle, while a few build their
 * name from an argument or carry string parameters.
 */
package com.brararex.busroutes.utils

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics

class ConstAnalytics {

    companion object {

        private val TAG = ConstAnalytics::class.java.simpleName

        /**
         * Holds whatever setAnalytics last received, which may be null.
         */
        private var analytics: FirebaseAnalytics? = null

        fun setAnalytics(analytics: FirebaseAnalytics?){
            ConstAnalytics.analytics = analytics
        }

        /**
         * All the event helpers below funnel through here, so this is the one place events reach
         * Firebase.
         */
        private fun logEvent(eventName: String, params: Bundle){
            Log.i(TAG, "eventName: $eventName")
            analytics!!.logEvent(eventName, params)
        }

        fun logSendChatMessage() {
            val eventName = "send_chat_message"
            logEvent(eventName, Bundle())
        }

        fun logSetLocationTabFavorites() {
            val eventName = "set_location_tab_favorites"
            logEvent(eventName, Bundle())
        }

        fun logSetLocationTabMap() {
            val eventName = "set_location_tab_map"
            logEvent(eventName, Bundle())
        }

        fun logSetLocationTabRecent() {
            val eventName = "set_location_tab_recent"
            logEvent(eventName, Bundle())
        }

        fun logShareApp() {
            val eventName = "share_app"
            logEvent(eventName, Bundle())
        }

        fun logShowAdVideo() {
            val eventName = "show_ad_video"
            logEvent(eventName, Bundle())
        }

        fun logTryFindRoutes() {
            val eventName = "try_find_routes"
            logEvent(eventName, Bundle())
        }

        /**
         * The route number becomes part of the event name: "13" gives view_route_13, so each route
         * counts as its own event.
         */
        fun logViewRoute(rNumber: String) {
            val bundle = Bundle()
            val eventName = "view_route_" + rNumber
            logEvent(eventName, bundle)
        }

        /**
         * Likewise "13" gives view_stops_13.
         */
        fun logViewStops(rNumber: String) {
            val bundle = Bundle()
            val eventName = "view_stops_" + rNumber
            logEvent(eventName, bundle)
        }

        /**
         * Unlike logEvent, these use safe calls and set nothing when no instance is held; the
         * language comes from AppController.language, so it defaults to "en".
         */
        fun logUserProperties() {
            analytics?.setUserProperty("os_type", DeviceInfo.getOsType())
            analytics?.setUserProperty("device_model", DeviceInfo.getModel())
            analytics?.setUserProperty("os_version", DeviceInfo.getOsVersion())
            analytics?.setUserProperty("language", AppController.language)
        }

        /**
         * Returns null before setAnalytics, letting callers check before using the instance
         * directly.
         */
        fun getAnalytics(): FirebaseAnalytics? {
            return analytics
        }

        fun getTag(): String {
            return TAG
        }

        /**
         * ApiFactory's interceptor calls this for each response not coded 200 or 201, passing the
         * request line, request body and response text under these keys.
         */
        fun logApiError(statusCode: Int, request: String, body: String, response: String) {
            val bundle = Bundle().apply {
                putString("request", request)
                putString("body", body)
                putString("response", response)
                putInt("status_code", statusCode)
            }
            val eventName = "api_error"
            logEvent(eventName, bundle)
        }

        fun logAddFavorite() {
            logEvent("add_favorite", Bundle())
        }

        fun logAddJobAds() {
            logEvent("add_job_ads", Bundle())
        }

        fun logAddStop() {
            logEvent("add_stop", Bundle())
        }

        fun logAdsInterstitialGameScreen() {
            logEvent("ads_interstitial_game_screen", Bundle())
        }

        fun logCallJobOwner() {
            logEvent("call_job_owner", Bundle())
        }

        fun logClickOneChatQuestion() {
            logEvent("click_one_chat_question", Bundle())
        }

        fun logClickStop() {
            logEvent("click_stop", Bundle())
        }

        fun logClickTabBusFinder() {
            logEvent("click_tab_bus_finder", Bundle())
        }

        fun logClickTabRoutes() {
            logEvent("click_tab_routes", Bundle())
        }

        fun logClickTabStops() {
            logEvent("click_tab_stops", Bundle())
        }

        fun logClickWhereIsBus() {
            logEvent("click_where_is_bus", Bundle())
        }

        fun logAdsInterstitialClickStop() {
            logEvent("ads_interstitial_click_stop", Bundle())
        }

        fun logAdsInterstitialSearchRoutes() {
            logEvent("ads_interstitial_search_routes", Bundle())
        }

        /**
         * For example, "Chess" gives game_name_Chess.
         */
        fun logGameName(gameName: String) {
            logEvent("game_name_" + gameName, Bundle())
        }

        fun logClickHomeInDrawer() {
            logEvent("click_home_in_drawer", Bundle())
        }

        fun logOpenApp() {
            logEvent("open_app", Bundle())
        }

        fun logOpenBusFinder() {
            logEvent("open_bus_finder", Bundle())
        }

        fun logOpenChatRoom() {
            logEvent("open_chat_room", Bundle())
        }

        fun logOpenJobFinder() {
            logEvent("open_job_finder", Bundle())
        }

        /**
         * Sends the searched text under the query key; logPlacesFromServerEmpty sends the same key
         * under a different event name.
         */
        fun logPlacesFromServerData(query: String) {
            val param = Bundle().apply {
                putString("query", query)
            }
            logEvent("places_from_server_data", param)
        }

        fun logPlacesFromServerEmpty(query: String) {
            val param = Bundle().apply {
                putString("query", query)
            }
            logEvent("places_from_server_empty", param)
        }

        fun logSearchJob() {
            logEvent("search_job", Bundle())
        }
    }
}
