package app.di.module;

import com.brararex.busroutes.views.chatroom.ChatRoomFragment;

import dagger.android.AndroidInjector;

/**
 * Typed for ChatRoomFragment through AndroidInjector; its Builder, an AndroidInjector.Factory, is implemented in DaggerAppComponent.
 */
public interface ChatRoomSubcomponent extends AndroidInjector<ChatRoomFragment> {
    interface Builder extends AndroidInjector.Factory<ChatRoomFragment> {
    }
}
