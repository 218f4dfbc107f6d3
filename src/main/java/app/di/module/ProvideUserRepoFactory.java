package app.di.module;

import app.data.repository.UserRepositoryImpl;

import com.brararex.busroutes.data.remote.api.UserApi;

import f.b.d_2;
import f.b.h_2;
import j.a.a;

public final class ProvideUserRepoFactory implements d_2<UserRepositoryImpl> {

    private final UserModule userModule;
    private final a<UserApi> userApiProvider;

    public ProvideUserRepoFactory(UserModule userModule, a<UserApi> userApiProvider) {
        this.userModule = userModule;
        this.userApiProvider = userApiProvider;
    }

    /**
     * Returns the module's UserRepositoryImpl for the given UserApi, after h_2.c is handed it with
     * the non-null message.
     */
    public static UserRepositoryImpl provideUserRepo(UserModule userModule, UserApi userApi) {
        UserRepositoryImpl userRepo = userModule.provideUserRepository(userApi);
        h_2.c(userRepo,
                "Cannot return null from a non-@Nullable @Provides method");
        return userRepo;
    }

    public static ProvideUserRepoFactory create(UserModule userModule, a<UserApi> userApiProvider) {
        return new ProvideUserRepoFactory(userModule, userApiProvider);
    }

    /**
     * Each call reads the UserApi from its provider and asks the module again.
     */
    @Override
    public UserRepositoryImpl get() {
        return provideUserRepo(userModule, userApiProvider.get());
    }
}
