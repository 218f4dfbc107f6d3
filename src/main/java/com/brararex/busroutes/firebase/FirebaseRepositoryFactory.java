/*
 * Builds a ChatRepository on demand for Dagger, taking the FirebaseDatabase from the held provider
 * only when get() is called, not at construction.
 */
package com.brararex.busroutes.firebase;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseRepositoryFactory implements Factory<ChatRepository> {
    private final Provider<FirebaseDatabase> databaseProvider;

    public FirebaseRepositoryFactory(Provider<FirebaseDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static FirebaseRepositoryFactory create(Provider<FirebaseDatabase> databaseProvider) {
        return new FirebaseRepositoryFactory(databaseProvider);
    }

    /**
     * Each call constructs a new ChatRepository; nothing is cached here.
     */
    @Override
    public ChatRepository get() {
        return new ChatRepository(databaseProvider.get());
    }

}
