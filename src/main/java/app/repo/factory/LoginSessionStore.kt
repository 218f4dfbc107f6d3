/*
 * Persists the logged-in UserEntity as Gson JSON under the PREF_LOGIN_USER key. An empty stored
 * string, which is also the default when nothing was saved, reads back as no user.
 */
package app.repo.factory

import app.data.model.UserEntity
import app.storage.SharedPreferencesHelper
import com.google.gson.Gson

class LoginSessionStore(
    private val sharedPrefsHelper: SharedPreferencesHelper
) {

    fun getLoginUser(): UserEntity? {
        val loginUserString = sharedPrefsHelper.getString("PREF_LOGIN_USER", "")
        return if (loginUserString.isEmpty()) null else Gson().fromJson(loginUserString, UserEntity::class.java)
    }

    fun saveLoginUser(userEntity: UserEntity?) {
        val loginUserString = Gson().toJson(userEntity)
        sharedPrefsHelper.putString("PREF_LOGIN_USER", loginUserString)
    }
}
