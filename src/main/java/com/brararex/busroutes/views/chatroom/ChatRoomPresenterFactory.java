package com.brararex.busroutes.views.chatroom;

import app.interactors.Interactors;

import com.brararex.busroutes.firebase.ChatRepository;

import f.b.d_2;

public final class ChatRoomPresenterFactory implements d_2<ChatRoomViewModel> {
    private final j.a.a<Interactors> repositoryProvider;

    private final j.a.a<ChatRepository> firebaseProvider;

    public ChatRoomPresenterFactory(j.a.a<Interactors> repositoryProvider,
            j.a.a<ChatRepository> firebaseProvider) {
        this.repositoryProvider = repositoryProvider;
        this.firebaseProvider = firebaseProvider;
    }

    public static ChatRoomPresenterFactory create(j.a.a<Interactors> repositoryProvider,
            j.a.a<ChatRepository> firebaseProvider) {
        return new ChatRoomPresenterFactory(repositoryProvider, firebaseProvider);
    }

    @Override
    public ChatRoomViewModel get() {
        // Each get() builds a new view model from fresh provider lookups. Whether those instances
        // are shared depends on the providers.
        return new ChatRoomViewModel(repositoryProvider.get(), firebaseProvider.get());
    }

}
