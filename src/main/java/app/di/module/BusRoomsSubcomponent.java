package app.di.module;

import com.brararex.busroutes.views.busrooms.BusRoomsFragment;

import f.a.b;

/**
 * Typed for BusRoomsFragment through b; its Builder, a b.a, is implemented in DaggerAppComponent.
 */
public interface BusRoomsSubcomponent extends b<BusRoomsFragment> {
    interface Builder extends b.a<BusRoomsFragment> {
    }
}
