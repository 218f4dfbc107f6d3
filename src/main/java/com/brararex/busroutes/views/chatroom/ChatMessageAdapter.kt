/*
 * Shows a room's chat messages in a RecyclerView, laying out each row as sent or received by
 * comparing the message's userId with the id passed to the constructor. getItemViewType gives 1 or
 * 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the owner,
 * body and relative time. addMessage and addMessages only append to the backing list, so the
 * caller must notify the adapter or attach it afterwards.
 */
package com.brararex.busroutes.views.chatroom

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.model.ChatMessageEntity
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.AppController
import com.github.marlonlom.utilities.timeago.TimeAgo
import com.github.marlonlom.utilities.timeago.TimeAgoMessages
import java.util.Locale

/**
 * With a null currentUserId, messages whose userId is also null count as sent (null == null), and
 * all other messages count as received.
 */
class ChatMessageAdapter(private val currentUserId: String?) : androidx.recyclerview.widget.RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder>() {

    private val messages = mutableListOf<ChatMessageEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        // Type 1 comes from getItemViewType for the user's own messages; any other type inflates
        // the received layout.
        val view = if (viewType == 1)
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_bus_room_sent_message_item, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_bus_room_received_message_item, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val context = holder.itemView.context
        val m = messages[position]
        holder.ownerView.text = m.userName
        holder.bodyView.text = m.body
        // A null timestamp sets null text, so the date view shows nothing.
        holder.dateView.text = m.createdTimeInMillis?.let { formatTime(it) }
    }

    fun addMessage(message: ChatMessageEntity) {
        messages.add(message)
    }

    fun addMessages(values: List<ChatMessageEntity>) {
        messages.addAll(values)
    }

    override fun getItemViewType(position: Int): Int {
        return if (messages[position].userId == currentUserId) 1 // sentSingleMessage
        else 2 //receiveSingleMessage
    }

    inner class MessageViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val bodyView: TextView = view.findViewById(R.id.tvMessageBody)
        val ownerView: TextView = view.findViewById(R.id.tvMessageOwner)
        val dateView: TextView = view.findViewById(R.id.tvDate)
        private val rootLayout :ConstraintLayout = view.findViewById(R.id.cvRoot)
    }

    /**
     * Locale.forLanguageTag needs API 21, so older devices fall back to TimeAgo's default messages
     * instead of the app's chosen language.
     */
    private fun formatTime(millis: Long): CharSequence {
        val time: CharSequence
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val localeByLanguageTag = Locale.forLanguageTag(AppController.language)
            val messagesBuilder = TimeAgoMessages.Builder()
            messagesBuilder.withLocale(localeByLanguageTag)
            val formatter = messagesBuilder.build()
            time = TimeAgo.using(millis, formatter)
        } else {
            time = TimeAgo.using(millis)
        }
        return time
    }
}
