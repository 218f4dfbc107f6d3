/*
 * Builds a SharedPreferencesHelper around the SharedPreferences taken from its provider. Nothing
 * is cached here.
 */
package app.storage.prefs.helper;

import android.content.SharedPreferences;

import app.storage.SharedPreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesHelperFactory implements Factory<SharedPreferencesHelper> {

    private final Provider<SharedPreferences> preferencesProvider;

    public SharedPreferencesHelperFactory(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static SharedPreferencesHelperFactory create(Provider<SharedPreferences> preferencesProvider) {
        return new SharedPreferencesHelperFactory(preferencesProvider);
    }

    @Override
    public SharedPreferencesHelper get() {
        // Each get call constructs a distinct helper instance.
        return new SharedPreferencesHelper(preferencesProvider.get());
    }
}
