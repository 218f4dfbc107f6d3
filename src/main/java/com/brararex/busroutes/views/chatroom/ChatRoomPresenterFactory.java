/*
 * Supplies ChatRoomViewModel instances to Dagger from two providers, resolving the Interactors and
 * the ChatRepository only when get() runs.
 */
package com.brararex.busroutes.views.chatroom;

import app.interactors.Interactors;

import com.brararex.busroutes.firebase.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRoomPresenterFactory implements Factory<ChatRoomViewModel> {
    private final Provider<Interactors> repositoryProvider;

    private final Provider<ChatRepository> firebaseProvider;

    public ChatRoomPresenterFactory(Provider<Interactors> repositoryProvider,
            Provider<ChatRepository> firebaseProvider) {
        this.repositoryProvider = repositoryProvider;
        this.firebaseProvider = firebaseProvider;
    }

    public static ChatRoomPresenterFactory create(Provider<Interactors> repositoryProvider,
            Provider<ChatRepository> firebaseProvider) {
        return new ChatRoomPresenterFactory(repositoryProvider, firebaseProvider);
    }

    /**
     * A new view model is built on every call, with Interactors first and ChatRepository second as
     * its constructor takes them; nothing is cached.
     */
    @Override
    public ChatRoomViewModel get() {
        return new ChatRoomViewModel(repositoryProvider.get(), firebaseProvider.get());
    }

}
