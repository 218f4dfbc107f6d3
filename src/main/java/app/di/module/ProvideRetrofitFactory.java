package app.di.module;

import f.b.d_2;
import f.b.h_2;
import j.a.a;

import l.c_2;
import l.x;

public final class ProvideRetrofitFactory implements d_2<x> {

    private final NetworkModule networkModule;
    private final a<c_2> httpClientProvider;

    public ProvideRetrofitFactory(NetworkModule networkModule, a<c_2> httpClientProvider) {
        this.networkModule = networkModule;
        this.httpClientProvider = httpClientProvider;
    }

    public static ProvideRetrofitFactory create(NetworkModule networkModule, a<c_2> httpClientProvider) {
        return new ProvideRetrofitFactory(networkModule, httpClientProvider);
    }

    /**
     * Returns the x from NetworkModule.provideOkHttpClient, after h_2.c is handed it with the
     * non-null message.
     */
    public static x provideRetrofit(NetworkModule networkModule, c_2 httpClient) {
        x okHttpClient = networkModule.provideOkHttpClient(httpClient);
        h_2.c(okHttpClient,
                "Cannot return null from a non-@Nullable @Provides method");
        return okHttpClient;
    }

    /**
     * Each call reads the c_2 from its provider and asks the module again.
     */
    @Override
    public x get() {
        return provideRetrofit(networkModule, httpClientProvider.get());
    }
}
