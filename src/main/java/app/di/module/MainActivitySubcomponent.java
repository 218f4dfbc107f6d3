package app.di.module;

import com.brararex.busroutes.views.routes.MainActivity;

import dagger.android.AndroidInjector;

/**
 * Typed for MainActivity through AndroidInjector; its Builder, an AndroidInjector.Factory, is implemented in DaggerAppComponent.
 */
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    interface Builder extends AndroidInjector.Factory<MainActivity> {
    }
}
