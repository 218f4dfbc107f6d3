package app.di.module;

import com.brararex.busroutes.views.busrooms.BusRoomsFragment;

import dagger.android.AndroidInjector;

/**
 * Typed for BusRoomsFragment through AndroidInjector; its Builder, an AndroidInjector.Factory, is implemented in DaggerAppComponent.
 */
public interface BusRoomsSubcomponent extends AndroidInjector<BusRoomsFragment> {
    interface Builder extends AndroidInjector.Factory<BusRoomsFragment> {
    }
}
