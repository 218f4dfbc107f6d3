package app.di.module;

import com.brararex.busroutes.views.routes.MainActivity;

import f.a.b;

/**
 * Typed for MainActivity through b; its Builder, a b.a, is implemented in DaggerAppComponent.
 */
public interface MainActivitySubcomponent extends b<MainActivity> {
    interface Builder extends b.a<MainActivity> {
    }
}
