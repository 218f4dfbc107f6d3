package com.brararex.busroutes.firebase;

import com.google.firebase.database.h_2;

import f.b.d_2;

public final class FirebaseRepositoryFactory implements d_2<ChatRepository> {
    private final j.a.a<h_2> databaseProvider;

    public FirebaseRepositoryFactory(j.a.a<h_2> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static FirebaseRepositoryFactory create(j.a.a<h_2> databaseProvider) {
        return new FirebaseRepositoryFactory(databaseProvider);
    }

    @Override
    public ChatRepository get() {
        // Builds a new ChatRepository on every call and pulls the database from the provider each
        // time.
        return new ChatRepository(databaseProvider.get());
    }

}
