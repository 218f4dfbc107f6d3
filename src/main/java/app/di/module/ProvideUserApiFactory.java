package app.di.module;

import com.brararex.busroutes.data.remote.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideUserApiFactory implements Factory<UserApi> {

    private final NetworkModule networkModule;
    private final Provider<Retrofit> retrofitApiProvider;

    public ProvideUserApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitApiProvider) {
        this.networkModule = networkModule;
        this.retrofitApiProvider = retrofitApiProvider;
    }

    public static ProvideUserApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitApiProvider) {
        return new ProvideUserApiFactory(networkModule, retrofitApiProvider);
    }

    /**
     * Returns the module'Retrofit UserApi for the given s, after Preconditions.checkNotNull is handed it with the non-null
     * message.
     */
    public static UserApi provideUserApi(NetworkModule networkModule, Retrofit retrofitApi) {
        UserApi userApi = networkModule.provideUserApi(retrofitApi);
        Preconditions.checkNotNull(userApi,
                "Cannot return null from a non-@Nullable @Provides method");
        return userApi;
    }

    /**
     * Each call reads the Retrofit from its provider and asks the module again.
     */
    @Override
    public UserApi get() {
        return provideUserApi(networkModule, retrofitApiProvider.get());
    }
}
