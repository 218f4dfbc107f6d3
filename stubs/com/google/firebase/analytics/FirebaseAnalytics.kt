// Stand-in for Firebase Analytics (not served here): events go to the log and stay in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    val events = ArrayList<Pair<String, Bundle>>()
    val userProperties = HashMap<String, String?>()

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "event $name $params")
        events.add(name to (params ?: Bundle()))
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
