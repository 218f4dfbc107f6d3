/*
 * Assigns the activity injector straight onto the AppController field, replacing whatever value it
 * held.
 */
package com.brararex.busroutes.utils;

import android.app.Activity;

import dagger.android.DispatchingAndroidInjector;

public final class ActivityProviderInjector {
    public static void setActivityProvider(AppController controller,
            DispatchingAndroidInjector<Activity> activityProvider) {
        controller.dispatchingActivityAndroidInjector = activityProvider;
    }
}
