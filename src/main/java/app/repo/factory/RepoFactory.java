/*
 * Creates a LoginSessionStore over the SharedPreferencesHelper from its provider, calling the
 * constructor directly with no null check; sharing one store comes only from DoubleCheck in the
 * component.
 */
package app.repo.factory;

import app.storage.SharedPreferencesHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepoFactory implements Factory<LoginSessionStore> {

    private final Provider<SharedPreferencesHelper> provider;

    public RepoFactory(Provider<SharedPreferencesHelper> provider) {
        this.provider = provider;
    }

    public static RepoFactory create(Provider<SharedPreferencesHelper> provider) {
        return new RepoFactory(provider);
    }

    @Override
    public LoginSessionStore get() {
        return new LoginSessionStore(provider.get());
    }
}
