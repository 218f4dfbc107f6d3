package app.di.module;

import f.b.d_2;
import f.b.h_2;

public final class ProvideFirebaseDbFactory implements d_2<com.google.firebase.database.h_2> {

    private final FirebaseModule firebaseModule;

    public ProvideFirebaseDbFactory(FirebaseModule firebaseModule) {
        this.firebaseModule = firebaseModule;
    }

    public static ProvideFirebaseDbFactory create(FirebaseModule firebaseModule) {
        return new ProvideFirebaseDbFactory(firebaseModule);
    }

    /**
     * Needs no provided inputs, only the module. The result goes to h_2.c with the non-null
     * message before it is returned.
     */
    public static com.google.firebase.database.h_2 provideFirebaseDb(FirebaseModule firebaseModule) {
        com.google.firebase.database.h_2 database = firebaseModule.provideFirebaseDatabase();
        h_2.c(database,
                "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }

    /**
     * Each call asks the module again.
     */
    @Override
    public com.google.firebase.database.h_2 get() {
        return provideFirebaseDb(firebaseModule);
    }
}
