/*
 * Reads and writes chat messages in Firebase Realtime Database, keeping each room under
 * message/room_<roomNumber>. sendMessage pushes one new child per message, while getMessages and
 * observeNewMessage attach long-lived listeners that call back with the whole room or with each
 * added message. Every listener attached records a closure in the shared detachers list, and
 * removeListeners runs and empties that list, so each screen that listens pairs its listening with
 * one removeListeners call.
 */
package com.brararex.busroutes.firebase

import app.data.model.ChatMessageEntity
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener

class ChatRepository(private val database: FirebaseDatabase) {

    fun sendMessage(
        body: String,
        ownerId: String,
        ownerName: String?,
        roomNumber: String,
        timestamp: Long
    ) {
        // push() makes a new unique key under the room, e.g. roomNumber "5" gives
        // message/room_5/<new key>, so messages never overwrite each other.
        val key = database.reference.child("message").child("room_$roomNumber").push()
        // The generated key is stored inside the entity too, so each message carries its own id.
        key.setValue(ChatMessageEntity(key.key.toString(), body, ownerId, ownerName, timestamp))
    }

    /** Each undoes one listener that getMessages or observeNewMessage attached. */
    private val detachers = ArrayList<() -> Unit>()

    /**
     * The listener stays until removeListeners, so it fires again on every change to the room.
     */
    suspend fun getMessages(roomNumber: String, onResult: (List<ChatMessageEntity>) -> Unit) {
        // One list per call is reused across every change, so onResult gets the same instance each
        // time, cleared and refilled.
        val msgList = ArrayList<ChatMessageEntity>()
        val room = database.reference.child("message").child("room_$roomNumber")
        val listener = room.addValueEventListener(MessagesListener(msgList, onResult))
        detachers.add { room.removeEventListener(listener) }
    }

    /**
     * Firebase calls onChildAdded once for every message already in the room and then once per new
     * one.
     */
    fun observeNewMessage(roomNumber: String, onResult: (ChatMessageEntity) -> Unit) {
        val room = database.reference.child("message").child("room_$roomNumber")
        val listener = room.addChildEventListener(ChildMessageListener(onResult))
        detachers.add { room.removeEventListener(listener) }
    }

    /** Removes every listener attached so far, e.g. when the room's screen goes away. */
    fun removeListeners() {
        detachers.forEach { it() }
        // Clearing stops a later call from removing the same listeners a second time.
        detachers.clear()
    }

    class MessagesListener(
        private val msgList: ArrayList<ChatMessageEntity>,
        private val onResult: (List<ChatMessageEntity>) -> Unit
    ) : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            var msg: ChatMessageEntity?
            // Each change delivers the whole room again, so the list is rebuilt rather than added to.
            msgList.clear()
            for (postSnapshot in snapshot.children) {
                msg = postSnapshot.getValue(MessageListTypeIndicator())
                if (msg != null) msgList.add(msg)
            }
            onResult(msgList)
        }

        override fun onCancelled(error: DatabaseError) {
        }

        class MessageListTypeIndicator : GenericTypeIndicator<ChatMessageEntity>()
    }

    class ChildMessageListener(private val onResult: (ChatMessageEntity) -> Unit) : ChildEventListener {
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            val msg = snapshot.getValue(MessageTypeIndicator())
            if (msg != null)
                onResult(msg)
        }

        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
        }

        override fun onChildRemoved(snapshot: DataSnapshot) {
        }

        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
        }

        override fun onCancelled(error: DatabaseError) {
        }

        class MessageTypeIndicator : GenericTypeIndicator<ChatMessageEntity>()
    }
}
