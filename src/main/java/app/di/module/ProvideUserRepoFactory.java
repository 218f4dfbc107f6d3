/*
 * Builds UserRepositoryImpl from UserApi through UserModule.provideUserRepository, as a Dagger
 * Factory. get pulls the UserApi from its provider and passes it to the static method, which
 * throws rather than return null. Its output feeds ProvideRepoFactory, which turns the repository
 * into Interactors.
 */
package app.di.module;

import app.data.repository.UserRepositoryImpl;

import com.brararex.busroutes.data.remote.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideUserRepoFactory implements Factory<UserRepositoryImpl> {

    private final UserModule userModule;
    private final Provider<UserApi> userApiProvider;

    public ProvideUserRepoFactory(UserModule userModule, Provider<UserApi> userApiProvider) {
        this.userModule = userModule;
        this.userApiProvider = userApiProvider;
    }

    /**
     * Returns the module'Retrofit UserRepositoryImpl for the given UserApi, after Preconditions.checkNotNull is handed it with
     * the non-null message.
     */
    public static UserRepositoryImpl provideUserRepo(UserModule userModule, UserApi userApi) {
        UserRepositoryImpl userRepo = userModule.provideUserRepository(userApi);
        Preconditions.checkNotNull(userRepo,
                "Cannot return null from a non-@Nullable @Provides method");
        return userRepo;
    }

    public static ProvideUserRepoFactory create(UserModule userModule, Provider<UserApi> userApiProvider) {
        return new ProvideUserRepoFactory(userModule, userApiProvider);
    }

    @Override
    public UserRepositoryImpl get() {
        // Asks the module again on each call; the component's DoubleCheck wrapper is what makes
        // the repository a single instance.
        return provideUserRepo(userModule, userApiProvider.get());
    }
}
