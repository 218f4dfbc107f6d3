package app.di.module;

import android.app.Application;

import f.b.d_2;
import f.b.h_2;
import j.a.a;

import l.c_2;

public final class ProvideHttpClientFactory implements d_2<c_2> {

    private final NetworkModule networkModule;
    private final a<Application> applicationProvider;

    public ProvideHttpClientFactory(NetworkModule networkModule, a<Application> applicationProvider) {
        this.networkModule = networkModule;
        this.applicationProvider = applicationProvider;
    }

    public static ProvideHttpClientFactory create(NetworkModule networkModule, a<Application> applicationProvider) {
        return new ProvideHttpClientFactory(networkModule, applicationProvider);
    }

    /**
     * Returns what NetworkModule.provideHttpCache gives for the application, after h_2.c is handed
     * it with the non-null message.
     */
    public static c_2 provideHttpClient(NetworkModule networkModule, Application application) {
        c_2 httpCache = networkModule.provideHttpCache(application);
        h_2.c(httpCache,
                "Cannot return null from a non-@Nullable @Provides method");
        return httpCache;
    }

    /**
     * Nothing is kept; each call reads the application and asks the module again.
     */
    @Override
    public c_2 get() {
        return provideHttpClient(networkModule, applicationProvider.get());
    }
}
