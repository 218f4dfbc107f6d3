/*
 * Builds the Retrofit instance from Gson and an OkHttpClient through
 * NetworkModule.provideRetrofit, as a Dagger Factory. get pulls Gson first and then the client,
 * each from its own provider, and the static method throws on a null result. The constructor takes
 * the Gson provider before the client provider, the reverse of the order in which the component
 * creates those two providers.
 */
package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvideRetrofitApiFactory implements Factory<Retrofit> {

    private final NetworkModule networkModule;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public ProvideRetrofitApiFactory(NetworkModule networkModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
        this.networkModule = networkModule;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static ProvideRetrofitApiFactory create(NetworkModule networkModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
        return new ProvideRetrofitApiFactory(networkModule, gsonProvider, okHttpClientProvider);
    }

    /**
     * Gson comes first and the OkHttpClient second, matching NetworkModule.provideRetrofit. The result goes
     * to Preconditions.checkNotNull with the non-null message before it is returned.
     */
    public static Retrofit provideRetrofitApi(NetworkModule networkModule, Gson gson, OkHttpClient okHttpClient) {
        Retrofit retrofitApi = networkModule.provideRetrofit(gson, okHttpClient);
        Preconditions.checkNotNull(retrofitApi,
                "Cannot return null from a non-@Nullable @Provides method");
        return retrofitApi;
    }

    @Override
    public Retrofit get() {
        // Neither input is cached here; in the component both providers are memoized, so repeated
        // calls reuse the same Gson and client.
        return provideRetrofitApi(networkModule, gsonProvider.get(), okHttpClientProvider.get());
    }
}
