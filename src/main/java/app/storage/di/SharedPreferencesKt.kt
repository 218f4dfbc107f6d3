/*
 * Opens one fixed-name SharedPreferences file in private mode, so only this app can read it.
 */
package app.storage.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

fun provideSharedPreferences(application: Application): SharedPreferences = application
    .getSharedPreferences(
        "kuwait-bus-finder-shared-prefs",
        Context.MODE_PRIVATE
    )
