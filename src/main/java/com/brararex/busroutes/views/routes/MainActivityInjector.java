package com.brararex.busroutes.views.routes;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class MainActivityInjector {
    public static void injectFragmentProvider(MainActivity activity,
            DispatchingAndroidInjector<Fragment> fragmentProvider) {
        // Sets the field directly, so this must run before the activity uses
        // dispatchingSupportFragmentInjector.
        activity.dispatchingSupportFragmentInjector = fragmentProvider;
    }
}
