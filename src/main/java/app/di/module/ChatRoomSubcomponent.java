package app.di.module;

import com.brararex.busroutes.views.chatroom.ChatRoomFragment;

import f.a.b;

/**
 * Typed for ChatRoomFragment through b; its Builder, a b.a, is implemented in DaggerAppComponent.
 */
public interface ChatRoomSubcomponent extends b<ChatRoomFragment> {
    interface Builder extends b.a<ChatRoomFragment> {
    }
}
