/*
 * Turns a UserRepositoryImpl into Interactors through UserModule.provideUserInteractors, as a
 * Dagger Factory. get first pulls the repository from its provider, which in the component can
 * build the whole network chain on first use, then the static method rejects a null result. The
 * component memoizes this provider, and the ChatRoom view model factory reads from it.
 */
package app.di.module;

import app.interactors.Interactors;
import app.data.repository.UserRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRepoFactory implements Factory<Interactors> {

    private final UserModule userModule;
    private final Provider<UserRepositoryImpl> userRepoProvider;

    public ProvideRepoFactory(UserModule userModule, Provider<UserRepositoryImpl> userRepoProvider) {
        this.userModule = userModule;
        this.userRepoProvider = userRepoProvider;
    }

    public static ProvideRepoFactory create(UserModule userModule, Provider<UserRepositoryImpl> userRepoProvider) {
        return new ProvideRepoFactory(userModule, userRepoProvider);
    }

    /**
     * Returns the module'Retrofit Interactors, built by provideUserInteractors, after Preconditions.checkNotNull is handed it
     * with the non-null message.
     */
    public static Interactors provideRepo(UserModule userModule, UserRepositoryImpl userRepo) {
        Interactors interactors = userModule.provideUserInteractors(userRepo);
        Preconditions.checkNotNull(interactors,
                "Cannot return null from a non-@Nullable @Provides method");
        return interactors;
    }

    @Override
    public Interactors get() {
        return provideRepo(userModule, userRepoProvider.get());
    }
}
