package app.viewmodel;

import androidx.lifecycle.ViewModel;

import f.b.d_2;
import j.a.a;

import java.util.Map;

public final class ViewModelFactory_Factory implements d_2<ViewModelFactory> {

    private final a<Map<Class<? extends ViewModel>, a<ViewModel>>> modelProviders;

    public ViewModelFactory_Factory(a<Map<Class<? extends ViewModel>, a<ViewModel>>> modelProviders) {
        this.modelProviders = modelProviders;
    }

    public static ViewModelFactory_Factory create(a<Map<Class<? extends ViewModel>, a<ViewModel>>> modelProviders) {
        return new ViewModelFactory_Factory(modelProviders);
    }

    /**
     * Each call reads the map from its provider and wraps it in a new ViewModelFactory.
     */
    @Override
    public ViewModelFactory get() {
        return new ViewModelFactory(modelProviders.get());
    }
}
