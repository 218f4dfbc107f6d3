package com.brararex.busroutes.views.routes;

import androidx.fragment.app.Fragment;

import f.a.e_2;

public final class MainActivityInjector {
    public static void injectFragmentProvider(MainActivity activity,
            e_2<Fragment> fragmentProvider) {
        // Sets the field directly, so this must run before the activity uses
        // dispatchingFragmentInjector.
        activity.dispatchingFragmentInjector = fragmentProvider;
    }
}
