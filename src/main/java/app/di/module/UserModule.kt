/*
 * Wires the user feature: a UserRepositoryImpl built on UserApi is wrapped by an
 * AddUserInteractor, which is bundled into the Interactors holder.
 */
package app.di.module

import app.data.repository.UserRepositoryImpl
import app.domain.interactors.AddUserInteractor
import app.interactors.Interactors
import com.brararex.busroutes.data.remote.api.UserApi

class UserModule {

    fun provideUserRepository(userApi: UserApi): UserRepositoryImpl {
        return UserRepositoryImpl(userApi)
    }

    fun provideUserInteractors(userRepository: UserRepositoryImpl): Interactors {
        return Interactors(addUser = AddUserInteractor(userRepository))
    }
}
