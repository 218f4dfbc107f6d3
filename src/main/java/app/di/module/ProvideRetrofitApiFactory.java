package app.di.module;

import com.google.gson.Gson;

import f.b.d_2;
import f.b.h_2;
import j.a.a;

import l.x;

import p.s;

public final class ProvideRetrofitApiFactory implements d_2<s> {

    private final NetworkModule networkModule;
    private final a<Gson> gsonProvider;
    private final a<x> okHttpClientProvider;

    public ProvideRetrofitApiFactory(NetworkModule networkModule, a<Gson> gsonProvider, a<x> okHttpClientProvider) {
        this.networkModule = networkModule;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static ProvideRetrofitApiFactory create(NetworkModule networkModule, a<Gson> gsonProvider, a<x> okHttpClientProvider) {
        return new ProvideRetrofitApiFactory(networkModule, gsonProvider, okHttpClientProvider);
    }

    /**
     * Gson comes first and the x second, matching NetworkModule.provideRetrofit. The result goes
     * to h_2.c with the non-null message before it is returned.
     */
    public static s provideRetrofitApi(NetworkModule networkModule, Gson gson, x okHttpClient) {
        s retrofitApi = networkModule.provideRetrofit(gson, okHttpClient);
        h_2.c(retrofitApi,
                "Cannot return null from a non-@Nullable @Provides method");
        return retrofitApi;
    }

    /**
     * Both inputs are read from their providers on every call.
     */
    @Override
    public s get() {
        return provideRetrofitApi(networkModule, gsonProvider.get(), okHttpClientProvider.get());
    }
}
