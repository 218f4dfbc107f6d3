/*
 * Declares the suspending call that stores a user and returns an untyped result.
 */
package app.domain.repository

import app.data.model.UserEntity

interface UserRepository {
    suspend fun addUser(userEntity: UserEntity): Any?
}
