package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import java.util.Map;

/**
 * This is a factory to provide current view model.
 */

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> modelProviders;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> modelProviders) {
        this.modelProviders = modelProviders;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // An exact key match wins; the subclass search below runs only when there is none.
        Provider<ViewModel> creator = modelProviders.get(modelClass);
        if (creator == null) {
            // fall back to a provider registered for a subclass of the requested class
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : modelProviders.entrySet()) {
                // With several registered subclasses, the first in the map'Retrofit iteration order is
                // used.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }
        if (creator == null) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }
        // Any exception from the provider, runtime ones included, comes out wrapped in a
        // RuntimeException.
        try {
            // The cast is unchecked, so a provider returning the wrong type fails at the caller.
            return (T) creator.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
