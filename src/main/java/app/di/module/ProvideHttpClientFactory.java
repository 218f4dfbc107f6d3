/*
 * Supplies the okhttp Cache from NetworkModule.provideHttpCache and the Application. The name says
 * client, but the output is the Cache. get reads the Application from its provider on every call,
 * then the static method checks the result for null. In the component it is wrapped by DoubleCheck
 * and feeds the OkHttpClient factory.
 */
package app.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.Cache;

public final class ProvideHttpClientFactory implements Factory<Cache> {

    private final NetworkModule networkModule;
    /**
     * In the component this is an InstanceFactory, so it yields the same Application each time.
     */
    private final Provider<Application> applicationProvider;

    public ProvideHttpClientFactory(NetworkModule networkModule, Provider<Application> applicationProvider) {
        this.networkModule = networkModule;
        this.applicationProvider = applicationProvider;
    }

    public static ProvideHttpClientFactory create(NetworkModule networkModule, Provider<Application> applicationProvider) {
        return new ProvideHttpClientFactory(networkModule, applicationProvider);
    }

    /**
     * Returns what NetworkModule.provideHttpCache gives for the application, after Preconditions.checkNotNull is handed
     * it with the non-null message.
     */
    public static Cache provideHttpClient(NetworkModule networkModule, Application application) {
        Cache httpCache = networkModule.provideHttpCache(application);
        Preconditions.checkNotNull(httpCache,
                "Cannot return null from a non-@Nullable @Provides method");
        return httpCache;
    }

    @Override
    public Cache get() {
        return provideHttpClient(networkModule, applicationProvider.get());
    }
}
