/*
 * Passes the user entity straight to the repository and returns whatever the repository returns.
 */
package app.domain.interactors

import app.data.model.UserEntity
import app.domain.repository.UserRepository

class AddUserInteractor(private val userRepository: UserRepository) {
    suspend fun addUser(userEntity: UserEntity): Any? = userRepository.addUser(userEntity)
}
