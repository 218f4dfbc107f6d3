package app.repo.factory;

import app.storage.SharedPreferencesHelper;

import f.b.d_2;
import j.a.a;

public final class RepoFactory implements d_2<LoginSessionStore> {

    private final a<SharedPreferencesHelper> provider;

    public RepoFactory(a<SharedPreferencesHelper> provider) {
        this.provider = provider;
    }

    public static RepoFactory create(a<SharedPreferencesHelper> provider) {
        return new RepoFactory(provider);
    }

    /**
     * Each call builds a new LoginSessionStore from the helper the provider returns at that
     * moment.
     */
    @Override
    public LoginSessionStore get() {
        return new LoginSessionStore(provider.get());
    }
}
