/*
 * Adapts FirebaseModule's database method to a Dagger Factory: get calls the static
 * provideFirebaseDb with the stored module, which rejects a null result. The component wraps this
 * factory in DoubleCheck, so the module is asked once per component.
 */
package app.di.module;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFirebaseDbFactory implements Factory<FirebaseDatabase> {

    private final FirebaseModule firebaseModule;

    public ProvideFirebaseDbFactory(FirebaseModule firebaseModule) {
        this.firebaseModule = firebaseModule;
    }

    public static ProvideFirebaseDbFactory create(FirebaseModule firebaseModule) {
        return new ProvideFirebaseDbFactory(firebaseModule);
    }

    /**
     * Needs no provided inputs, only the module. The result goes to Preconditions.checkNotNull with the non-null
     * message before it is returned.
     */
    public static FirebaseDatabase provideFirebaseDb(FirebaseModule firebaseModule) {
        FirebaseDatabase database = firebaseModule.provideFirebaseDatabase();
        Preconditions.checkNotNull(database,
                "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }

    /**
     * No caching here; each call asks the module again.
     */
    @Override
    public FirebaseDatabase get() {
        return provideFirebaseDb(firebaseModule);
    }
}
