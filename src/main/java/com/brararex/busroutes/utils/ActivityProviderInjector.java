package com.brararex.busroutes.utils;

import android.app.Activity;

import f.a.e_2;

public final class ActivityProviderInjector {
    public static void setActivityProvider(AppController controller,
            e_2<Activity> activityProvider) {
        // Assigns the field directly, so a later call replaces any provider set earlier.
        controller.dispatchingActivityAndroidInjector = activityProvider;
    }
}
