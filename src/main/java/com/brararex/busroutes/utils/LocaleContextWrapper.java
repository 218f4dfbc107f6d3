/*
 * Produces a Context whose resources resolve against a chosen locale, by setting that locale on
 * the configuration and wrapping the configuration context created from it.
 */
package com.brararex.busroutes.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }


    public static LocaleContextWrapper wrapWithLocale(Context context, String sLocale){
        // The string is used as a language code, e.g. "es" gives a Locale with language es and no
        // country.
        Locale locale = new Locale(sLocale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Context ctx;
        // Build.VERSION_CODES.N is API 24, so this branch runs from API 25 up and also replaces
        // the process-wide default LocaleList.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            ctx = context.createConfigurationContext(configuration);
        }
        else{
            configuration.setLocale(locale);
            ctx = context.createConfigurationContext(configuration);
        }

        return new LocaleContextWrapper(ctx);
    }

}
