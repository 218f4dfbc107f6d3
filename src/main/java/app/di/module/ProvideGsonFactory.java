/*
 * Supplies Gson from NetworkModule as a Dagger Factory; get forwards to the static provideGson,
 * which throws on a null result instead of returning it. It takes no provider inputs, so it
 * depends on no other factory.
 */
package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGsonFactory implements Factory<Gson> {

    private final NetworkModule networkModule;

    public ProvideGsonFactory(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static ProvideGsonFactory create(NetworkModule networkModule) {
        return new ProvideGsonFactory(networkModule);
    }

    public static Gson provideGson(NetworkModule networkModule) {
        Gson gson = networkModule.provideGson();
        Preconditions.checkNotNull(gson,
                "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }

    @Override
    public Gson get() {
        return provideGson(networkModule);
    }
}
