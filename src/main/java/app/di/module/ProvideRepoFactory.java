package app.di.module;

import app.interactors.Interactors;
import app.data.repository.UserRepositoryImpl;

import f.b.d_2;
import f.b.h_2;
import j.a.a;

public final class ProvideRepoFactory implements d_2<Interactors> {

    private final UserModule userModule;
    private final a<UserRepositoryImpl> userRepoProvider;

    public ProvideRepoFactory(UserModule userModule, a<UserRepositoryImpl> userRepoProvider) {
        this.userModule = userModule;
        this.userRepoProvider = userRepoProvider;
    }

    public static ProvideRepoFactory create(UserModule userModule, a<UserRepositoryImpl> userRepoProvider) {
        return new ProvideRepoFactory(userModule, userRepoProvider);
    }

    /**
     * Returns the module's Interactors, built by provideUserInteractors, after h_2.c is handed it
     * with the non-null message.
     */
    public static Interactors provideRepo(UserModule userModule, UserRepositoryImpl userRepo) {
        Interactors interactors = userModule.provideUserInteractors(userRepo);
        h_2.c(interactors,
                "Cannot return null from a non-@Nullable @Provides method");
        return interactors;
    }

    /**
     * Each call reads the UserRepositoryImpl from its provider and asks the module again.
     */
    @Override
    public Interactors get() {
        return provideRepo(userModule, userRepoProvider.get());
    }
}
