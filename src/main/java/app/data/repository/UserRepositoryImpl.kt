/*
 * Implements UserRepository by passing the entity's identifier, provider, Firebase user id and
 * display name, in that order, to UserApi.addUser and returning its untyped result.
 */
package app.data.repository

import app.data.model.UserEntity
import app.domain.repository.UserRepository
import com.brararex.busroutes.data.remote.api.UserApi

class UserRepositoryImpl(private val userApi: UserApi) : UserRepository {
    override suspend fun addUser(userEntity: UserEntity): Any? {
        return userApi.addUser(
            userEntity.identifier,
            userEntity.provider,
            userEntity.firebaseUserId,
            userEntity.displayName
        )
    }
}
