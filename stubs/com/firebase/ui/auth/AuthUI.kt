// Stand-in for FirebaseUI Auth (not served here): its sign-in screen is not rebuilt, and its
// intent names no screen of this app.
package com.firebase.ui.auth

import android.content.Intent

object ErrorCodes {
    const val NO_NETWORK = 1
}

class FirebaseUiException(val errorCode: Int) : Exception("error $errorCode")

class IdpResponse private constructor(val error: FirebaseUiException?) {
    companion object {
        @JvmStatic
        fun fromResultIntent(data: Intent?): IdpResponse? = data?.let {
            val code = it.getIntExtra("extra_error_code", 0)
            IdpResponse(if (code == 0) null else FirebaseUiException(code))
        }
    }
}

class AuthUI private constructor() {
    class IdpConfig private constructor(val providerId: String) {
        class GoogleBuilder {
            fun build() = IdpConfig("google.com")
        }

        class PhoneBuilder {
            /**
             * The ISO code is dropped here, while FirebaseUI keeps it as the default country of
             * its phone sign-in screen.
             */
            fun setDefaultCountryIso(iso: String) = this
            fun build() = IdpConfig("phone")
        }
    }

    inner class SignInIntentBuilder {
        private var providers: List<IdpConfig> = emptyList()
        fun setAvailableProviders(providers: List<IdpConfig>) = apply { this.providers = providers }
        fun build(): Intent = Intent("com.firebase.ui.auth.SIGN_IN")
            .putExtra("providers", providers.map { it.providerId }.toTypedArray())
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    companion object {
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance() = instance
    }
}
