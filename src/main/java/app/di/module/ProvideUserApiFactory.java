package app.di.module;

import com.brararex.busroutes.data.remote.api.UserApi;

import f.b.d_2;
import f.b.h_2;
import j.a.a;

import p.s;

public final class ProvideUserApiFactory implements d_2<UserApi> {

    private final NetworkModule networkModule;
    private final a<s> retrofitApiProvider;

    public ProvideUserApiFactory(NetworkModule networkModule, a<s> retrofitApiProvider) {
        this.networkModule = networkModule;
        this.retrofitApiProvider = retrofitApiProvider;
    }

    public static ProvideUserApiFactory create(NetworkModule networkModule, a<s> retrofitApiProvider) {
        return new ProvideUserApiFactory(networkModule, retrofitApiProvider);
    }

    /**
     * Returns the module's UserApi for the given s, after h_2.c is handed it with the non-null
     * message.
     */
    public static UserApi provideUserApi(NetworkModule networkModule, s retrofitApi) {
        UserApi userApi = networkModule.provideUserApi(retrofitApi);
        h_2.c(userApi,
                "Cannot return null from a non-@Nullable @Provides method");
        return userApi;
    }

    /**
     * Each call reads the s from its provider and asks the module again.
     */
    @Override
    public UserApi get() {
        return provideUserApi(networkModule, retrofitApiProvider.get());
    }
}
