/*
 * Creates a ViewModelFactory around the class-to-provider map read from its provider. Each get
 * reads the map and builds a new factory. The component wraps this in DoubleCheck, so there the
 * map is read once.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;
import javax.inject.Provider;

import java.util.Map;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {

    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> modelProviders;

    public ViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> modelProviders) {
        this.modelProviders = modelProviders;
    }

    public static ViewModelFactory_Factory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> modelProviders) {
        return new ViewModelFactory_Factory(modelProviders);
    }

    @Override
    public ViewModelFactory get() {
        return new ViewModelFactory(modelProviders.get());
    }
}
