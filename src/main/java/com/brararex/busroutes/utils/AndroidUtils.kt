package com.brararex.busroutes.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object AndroidUtils {

    /**
     * convert date from one to another format
     * @param date date to be converted to required format
     * @param from date format of input
     * @param to date format of final result
     * @return date string in result format
     */
    fun convertDateFormat(date: String, from: String, to: String): String {
        var date = date
        // Locale.US keeps month/day names and digits independent of the device locale.
        val fromFormat = SimpleDateFormat(from, Locale.US)
        // Non-lenient parsing throws on out-of-range fields such as month 13 instead of rolling
        // them over.
        fromFormat.isLenient = false

        val toFormat = SimpleDateFormat(to, Locale.US)
        toFormat.isLenient = false

        try {
            // If parsing fails, the original input string is returned unchanged.
            date = toFormat.format(fromFormat.parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    /**
     * returns the app version of the app
     * @return app version
     * @param activity activity context
     */
    fun getAppVersion(activity: Activity): Double {
        val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val version = pInfo.versionName
        // versionName must be a plain decimal such as "2.5" (giving 2.5). A name like "1.2.3"
        // throws NumberFormatException.
        return java.lang.Double.parseDouble(version)
    }

    /**
     * Checks if the phone has an active network connection
     * @param context context of app
     * @return true if network connection exists otherwise false
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A connection still being set up also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }


    /**
     * this function saves a boolean content(flag) to shared preference
     * @param key shared preference key
     * @param value   boolean value to be saved
     */
    fun putBooleanPref(key: String, value: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit()
        // commit() writes to disk before returning and blocks the calling thread.
        prefs.putBoolean(key, value).commit()
    }

    /**
     * this function saves a String content to shared preference
     * @param key shared preference key
     * @param value   String value to be saved
     */
    fun putStringPref(key: String, value: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit()
        // Same synchronous commit() as for booleans.
        prefs.putString(key, value).commit()
    }

    /**
     * this function retrieves a boolean preference
     * @param key shared preference key
     * @param defValue default value to be returned if key not found
     * @return value of the preference
     */
    fun getBooleanPref(key: String, defValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getBoolean(key, defValue)
    }

    /**
     * this function returns string stored in shared preference
     * @param key shared preference key
     * @return String value of the shared preference
     */
    fun getStringPref(key: String): String? {
        // Null when the key is absent; callers take null as "nothing stored".
        return PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString(key, null)
    }

    fun Activity?.hideKeyboard(view: View) {
        // A null activity makes this a no-op.
        if (this == null) return
        // Throws if the input method service is unavailable.
        val imm = (this.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?)!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
