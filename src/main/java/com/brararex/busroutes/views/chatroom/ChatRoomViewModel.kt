/*
 * Exposes a chat room's messages to the UI through two LiveData fields fed by chat repository
 * callbacks, and forwards user registration and outgoing messages. getRoomMessage fills messages
 * with the room's list. observeNewMessage pushes each new message into latestMessage until
 * stopListening removes the repository's listeners.
 */
package com.brararex.busroutes.views.chatroom

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.model.ChatMessageEntity
import app.data.model.UserEntity
import app.interactors.Interactors
import com.brararex.busroutes.firebase.ChatRepository
import com.brararex.busroutes.views.base.BaseViewModel
import kotlinx.coroutines.launch

class ChatRoomViewModel(
    private val interactors: Interactors,
    private val firebaseDatabaseManager: ChatRepository
) : BaseViewModel() {

    /**
     * Replaced wholesale with each list the repository delivers for the requested room.
     */
    val messages = MutableLiveData<List<ChatMessageEntity>>()
    val latestMessage = MutableLiveData<ChatMessageEntity>()

    fun addUser(userEntity: UserEntity) {
        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            interactors.addUser.addUser(userEntity)
        }
    }

    fun getRoomMessage(roomNumber: String) {
        viewModelScope.launch {
            firebaseDatabaseManager.getMessages(roomNumber) {
                messages.value = it
            }
        }
    }

    fun observeNewMessage(roomNumber: String) {
        firebaseDatabaseManager.observeNewMessage(roomNumber) {
            latestMessage.value = it
        }
    }

    fun stopListening() {
        firebaseDatabaseManager.removeListeners()
    }

    fun sendMessage(body: String, userId: String, senderName: String?, roomNumber: String, timestamp: Long) {
        firebaseDatabaseManager.sendMessage(body, userId, senderName, roomNumber, timestamp)
    }

}
