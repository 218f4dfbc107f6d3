/*
 * Supplies the default Firebase Realtime Database instance from the Firebase KTX entry point.
 */
package app.di.module

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

class FirebaseModule {

    fun provideFirebaseDatabase(): FirebaseDatabase {
        return Firebase.database
    }
}
