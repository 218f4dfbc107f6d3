package app.di.module;

import com.google.gson.Gson;

import f.b.d_2;
import f.b.h_2;

public final class ProvideGsonFactory implements d_2<Gson> {

    private final NetworkModule networkModule;

    public ProvideGsonFactory(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static ProvideGsonFactory create(NetworkModule networkModule) {
        return new ProvideGsonFactory(networkModule);
    }

    public static Gson provideGson(NetworkModule networkModule) {
        Gson gson = networkModule.provideGson();
        h_2.c(gson,
                "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }

    @Override
    public Gson get() {
        return provideGson(networkModule);
    }
}
