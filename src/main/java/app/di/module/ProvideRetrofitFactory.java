package app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ProvideRetrofitFactory implements Factory<OkHttpClient> {

    private final NetworkModule networkModule;
    private final Provider<Cache> httpClientProvider;

    public ProvideRetrofitFactory(NetworkModule networkModule, Provider<Cache> httpClientProvider) {
        this.networkModule = networkModule;
        this.httpClientProvider = httpClientProvider;
    }

    public static ProvideRetrofitFactory create(NetworkModule networkModule, Provider<Cache> httpClientProvider) {
        return new ProvideRetrofitFactory(networkModule, httpClientProvider);
    }

    /**
     * Returns the OkHttpClient from NetworkModule.provideOkHttpClient, after Preconditions.checkNotNull is handed it with the
     * non-null message.
     */
    public static OkHttpClient provideRetrofit(NetworkModule networkModule, Cache httpClient) {
        OkHttpClient okHttpClient = networkModule.provideOkHttpClient(httpClient);
        Preconditions.checkNotNull(okHttpClient,
                "Cannot return null from a non-@Nullable @Provides method");
        return okHttpClient;
    }

    /**
     * Each call reads the Cache from its provider and asks the module again.
     */
    @Override
    public OkHttpClient get() {
        return provideRetrofit(networkModule, httpClientProvider.get());
    }
}
