/*
 * Sets a ChatRoomFragment's fields directly: injectPresenter assigns the LoginSessionStore and
 * injectPreferences assigns the ViewModelFactory.
 */
package com.brararex.busroutes.views.chatroom;

import app.repo.factory.LoginSessionStore;
import app.viewmodel.ViewModelFactory;

public final class ChatRoomFragmentInjector {
    public static void injectPresenter(ChatRoomFragment fragment,
            LoginSessionStore dataManager) {
        fragment.dataManager = dataManager;
    }

    public static void injectPreferences(ChatRoomFragment fragment,
            ViewModelFactory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
