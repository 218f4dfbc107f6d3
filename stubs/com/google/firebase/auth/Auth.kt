// Stand-in for Firebase Auth (not served here): a sign-in service, not rebuilt. Nobody is signed in
// until a test's own call says so.
package com.google.firebase.auth

data class FirebaseUser(val uid: String, val phoneNumber: String?, val email: String?, val displayName: String?)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        internal set

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
