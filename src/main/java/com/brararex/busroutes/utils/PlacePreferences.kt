/*
 * Persists a saved-places list, a recent-places list and the app config as JSON strings in the
 * default shared preferences, using Gson and the string helpers in AndroidUtils. Each add is a
 * read-modify-write: read the stored JSON, decode it into a list, append the new place, drop the
 * oldest entry once the cap is passed, then encode and store the whole list again. The list
 * getters return an empty list when nothing is stored, while the config getter returns null. Each
 * kind of data uses its own preference key.
 */
package com.brararex.busroutes.utils

import app.model.AppConfig
import app.model.stop.StopInfo as SavedPlaceModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object PlacePreferences {


    /**
     * These TypeToken subclasses keep the full generic type ArrayList<StopInfo>, so Gson builds a
     * typed list and not a raw one. The list and read tokens for a key describe the same type.
     */
    private class SavedPlacesListToken : TypeToken<ArrayList<SavedPlaceModel>>()
    private class SavedPlacesReadToken : TypeToken<ArrayList<SavedPlaceModel>>()

    private class RecentPlacesListToken : TypeToken<ArrayList<SavedPlaceModel>>()
    private class RecentPlacesReadToken : TypeToken<ArrayList<SavedPlaceModel>>()


    /**
     * Caps on list length. Adding a seventh saved place or a twenty-first recent place removes the
     * entry at position 0.
     */
    private const val maxSavedPlaces = 6
    private const val maxRecentPlaces = 20

    // Adding new saved place to saved places list
    fun addSavedPlace(savedPlace : SavedPlaceModel){
        val str = AndroidUtils.getStringPref("PREF_USER_SAVED_PLACES")

        var savedPlaces : ArrayList<SavedPlaceModel> = ArrayList()
        if(str != null) {
            savedPlaces = Gson().fromJson(str, SavedPlacesListToken().type)
        }

        // The index is the list size before insert and is not renumbered after trimming. E.g. with
        // 6 stored, the new place gets 6 and index 0 is removed, leaving values 1..6.
        savedPlace.setIndex(savedPlaces.size)
        savedPlaces.add(savedPlace)

        // Each call removes at most one element, so the list stays within the cap only if it was
        // within the cap before the add.
        if(savedPlaces.size > maxSavedPlaces) {
            savedPlaces.removeAt(0)
        }

        val jsonString = Gson().toJson(savedPlaces)
        AndroidUtils.putStringPref("PREF_USER_SAVED_PLACES", jsonString)

        // Only saved places log an analytics event. Recent locations are stored without one.
        ConstAnalytics.logAddFavorite()
    }

    // Adding new recent place to recent places list
    fun addRecentLocation(savedPlace : SavedPlaceModel){
        val str = AndroidUtils.getStringPref("PREF_USER_RECENT_LOCATION")

        var savedPlaces : ArrayList<SavedPlaceModel> = ArrayList()
        if(str != null) {
            savedPlaces = Gson().fromJson(str, RecentPlacesListToken().type)
        }

        // Indexing works the same way as for saved places. With 20 stored, the new place gets 20
        // and the entry at position 0 is dropped.
        savedPlace.setIndex(savedPlaces.size)
        savedPlaces.add(savedPlace)

        if(savedPlaces.size > maxRecentPlaces) {
            savedPlaces.removeAt(0)
        }

        val jsonString = Gson().toJson(savedPlaces)
        AndroidUtils.putStringPref("PREF_USER_RECENT_LOCATION", jsonString)
    }

    fun getSavedPlaces(): ArrayList<SavedPlaceModel>{
        val stringPref = AndroidUtils.getStringPref("PREF_USER_SAVED_PLACES")

        return if(stringPref != null) {
            Gson().fromJson(stringPref, SavedPlacesReadToken().type)
        }else{
            ArrayList()
        }
    }

    fun getRecentPlaces(): ArrayList<SavedPlaceModel>{
        val stringPref = AndroidUtils.getStringPref("PREF_USER_RECENT_LOCATION")

        return if(stringPref != null) {
            Gson().fromJson(stringPref, RecentPlacesReadToken().type)
        }else{
            ArrayList()
        }
    }


    /**
     * Returns null until saveAppConfig has stored a config, so callers must handle the case where
     * no config is cached.
     */
    fun getAppConfig(): AppConfig? {
        val stringPref = AndroidUtils.getStringPref("PREF_APP_CONFIG")
        return if(stringPref != null) {
            Gson().fromJson(stringPref, AppConfig::class.java)
        }else{
            null
        }
    }

    fun saveAppConfig(model: AppConfig) {
        val jsonString = Gson().toJson(model)
        AndroidUtils.putStringPref("PREF_APP_CONFIG", jsonString)
    }

}
