/*
 * Four nullable strings describing a user, with no defaults, so each must be passed.
 */
package app.data.model

data class UserEntity(
        val identifier: String?,
        val provider: String?,
        val firebaseUserId: String?,
        val displayName: String?
)
