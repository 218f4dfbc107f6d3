/*
 * Chat message record whose fields all default to null; only messageId can be reassigned after
 * construction.
 */
package app.data.model

data class ChatMessageEntity (
    var messageId: String?   = null,
    val body           : String? = null,
    val userId         : String? = null,
    val userName       : String? = null,
    val createdTimeInMillis: Long?   = null
)
