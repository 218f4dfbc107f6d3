/*
 * Thin string get and put wrapper over SharedPreferences; writes use apply, so they update memory
 * at once and reach disk asynchronously.
 */
package app.storage

import android.content.SharedPreferences

class SharedPreferencesHelper internal constructor(private val sharedPreferences: SharedPreferences) {
    fun getString(key: String, defaultValue: String): String {
        return sharedPreferences.getString(key, defaultValue).toString()
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
