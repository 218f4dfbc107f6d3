/*
 * Supplies SharedPreferences to dependency injection. Each get call takes the Application from its
 * provider, hands it to provideSharedPreferences and returns the result.
 */
package app.storage.di.module;

import android.app.Application;
import android.content.SharedPreferences;

import app.storage.di.SharedPreferencesKtKt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {

    private final Provider<Application> applicationProvider;

    public ProvideSharedPreferencesFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ProvideSharedPreferencesFactory create(Provider<Application> applicationProvider) {
        return new ProvideSharedPreferencesFactory(applicationProvider);
    }

    @Override
    public SharedPreferences get() {
        // checkNotNull turns a null from the provider function into a NullPointerException with
        // this message, so consumers never receive null.
        return Preconditions.checkNotNull(SharedPreferencesKtKt.provideSharedPreferences(applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
