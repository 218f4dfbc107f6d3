/*
 * Builds and holds the application's object graph. The builder demands an Application, the
 * constructor wires the provider fields once in initialize, and inject on the AppController hands
 * it dispatching injectors that look up a subcomponent builder per class for MainActivity,
 * BusRoomsFragment and ChatRoomFragment. Network objects flow from the Application to the Cache,
 * then the OkHttpClient and Gson, then Retrofit, UserApi, UserRepositoryImpl and Interactors, most
 * of them memoized so each is built once per component. The subcomponents are inner classes that
 * read this component's provider fields, which initialize sets in the constructor before any
 * injection can start.
 */
package app.di.component;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import app.viewmodel.ViewModelFactory;
import app.viewmodel.ViewModelFactory_Factory;
import app.di.module.BusRoomsSubcomponent;
import app.di.module.ChatRoomSubcomponent;
import app.di.module.FirebaseModule;
import app.di.module.MainActivitySubcomponent;
import app.di.module.NetworkModule;
import app.di.module.ProvideFirebaseDbFactory;
import app.di.module.ProvideGsonFactory;
import app.di.module.ProvideHttpClientFactory;
import app.di.module.ProvideRepoFactory;
import app.di.module.ProvideRetrofitApiFactory;
import app.di.module.ProvideRetrofitFactory;
import app.di.module.ProvideUserApiFactory;
import app.di.module.ProvideUserRepoFactory;
import app.di.module.UserModule;
import app.interactors.Interactors;
import app.data.repository.UserRepositoryImpl;
import app.repo.factory.LoginSessionStore;
import app.repo.factory.RepoFactory;
import app.storage.di.module.ProvideSharedPreferencesFactory;
import app.storage.SharedPreferencesHelper;
import app.storage.prefs.helper.SharedPreferencesHelperFactory;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brararex.busroutes.data.remote.api.UserApi;
import com.brararex.busroutes.firebase.ChatRepository;
import com.brararex.busroutes.firebase.FirebaseRepositoryFactory;
import com.brararex.busroutes.utils.ActivityProviderInjector;
import com.brararex.busroutes.utils.AppController;
import com.brararex.busroutes.views.busrooms.BusRoomsFragment;
import com.brararex.busroutes.views.chatroom.ChatRoomFragment;
import com.brararex.busroutes.views.chatroom.ChatRoomFragmentInjector;
import com.brararex.busroutes.views.chatroom.ChatRoomPresenterFactory;
import com.brararex.busroutes.views.chatroom.ChatRoomViewModel;
import com.brararex.busroutes.views.routes.MainActivity;
import com.brararex.busroutes.views.routes.MainActivityInjector;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import java.util.Collections;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {

    /**
     * Each get returns a new builder for that screen; these three providers are the values of the
     * class-keyed maps that the dispatching injectors search.
     */
    private Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentProvider;

    private Provider<BusRoomsSubcomponent.Builder> busRoomsSubcomponentProvider;

    private Provider<ChatRoomSubcomponent.Builder> chatRoomSubcomponentProvider;

    /**
     * Callers must pass a non-null Application to setApplication before build, or build fails its
     * builder check.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Each call makes a new dispatcher over a new map from injectorFactories, with an empty
     * string-keyed map; androidInjector below differs only in its type parameter.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<Object> androidInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    }

    /**
     * Keys are the exact classes MainActivity, BusRoomsFragment and ChatRoomFragment, and the size
     * hint 3 matches the three puts. A class absent here finds no builder in the map.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
        MapBuilder mapBuilder = MapBuilder.newMapBuilder(3);
        mapBuilder.put(MainActivity.class, mainActivitySubcomponentProvider);
        mapBuilder.put(BusRoomsFragment.class, busRoomsSubcomponentProvider);
        mapBuilder.put(ChatRoomFragment.class, chatRoomSubcomponentProvider);
        return mapBuilder.build();
    }

    /**
     * Yields the Application passed to the builder, the same instance on each get.
     */
    private Provider<Application> applicationProvider;

    /**
     * Go by the types, not the names: this field yields the okhttp Cache, the next the
     * OkHttpClient built on that Cache, and provideRetrofitApiProvider the Retrofit built from
     * Gson and that client.
     */
    private Provider<Cache> provideHttpClientProvider;
    private Provider<OkHttpClient> provideRetrofitProvider;
    private Provider<Retrofit> provideRetrofitApiProvider;
    private Provider<Gson> provideGsonProvider;
    private Provider<UserApi> provideUserApiProvider;
    private Provider<UserRepositoryImpl> provideUserRepoProvider;
    /**
     * Yields the Interactors built on the UserRepositoryImpl, which in turn rests on the UserApi
     * from Retrofit.
     */
    private Provider<Interactors> provideRepoProvider;

    private Provider<FirebaseDatabase> provideFirebaseDbProvider;
    private Provider<ChatRepository> firebaseHelperProvider;
    /**
     * Yields ChatRoomViewModel from the Interactors and the ChatRepository above.
     */
    private Provider<ChatRoomViewModel> provideChatRoomPresenterProvider;
    /**
     * Only ChatRoomViewModel is registered, so ViewModelFactory serves that class or a supertype
     * of it and throws IllegalArgumentException for anything else.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    private Provider<SharedPreferences> provideSharedPreferencesProvider;
    private Provider<SharedPreferencesHelper> sessionProvider;
    /**
     * LoginSessionStore built on the SharedPreferencesHelper, which wraps the application's
     * SharedPreferences.
     */
    private Provider<LoginSessionStore> repoProvider;

    /**
     * Order of assignment matters: each create call takes the current value of the provider fields
     * it depends on, and a field read before it is set would be passed as null. For example,
     * provideRetrofitProvider must come after provideHttpClientProvider, and
     * provideRetrofitApiProvider after both Gson and the client. DoubleCheck.provider runs the
     * wrapped factory on the first get only and returns that same object afterwards, so each
     * wrapped object is a lazy singleton of this component.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final NetworkModule networkModule, final UserModule userModule, final FirebaseModule firebaseModule, final Application applicationParam) {
        // Anonymous providers rather than stored builders, so every lookup gets a fresh builder
        // bound to this component instance.
        this.mainActivitySubcomponentProvider = new Provider<MainActivitySubcomponent.Builder>() {
            @Override
            public MainActivitySubcomponent.Builder get() {
                return new MainActivitySubcomponentBuilder();
            }
        };
        this.busRoomsSubcomponentProvider = new Provider<BusRoomsSubcomponent.Builder>() {
            @Override
            public BusRoomsSubcomponent.Builder get() {
                return new BusRoomsSubcomponentBuilder();
            }
        };
        this.chatRoomSubcomponentProvider = new Provider<ChatRoomSubcomponent.Builder>() {
            @Override
            public ChatRoomSubcomponent.Builder get() {
                return new ChatRoomSubcomponentBuilder();
            }
        };
        // applicationParam was already handed to Preconditions.checkNotNull by the builder.
        this.applicationProvider = InstanceFactory.create(applicationParam);
        // Nothing is built yet; the Cache is created on its first get, such as when the
        // OkHttpClient is first needed.
        this.provideHttpClientProvider = DoubleCheck.provider(ProvideHttpClientFactory.create(networkModule, applicationProvider));
        this.provideRetrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(networkModule, provideHttpClientProvider));
        // Gson must be set here, before provideRetrofitApiProvider reads it on the next line.
        this.provideGsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(networkModule));
        this.provideRetrofitApiProvider = DoubleCheck.provider(ProvideRetrofitApiFactory.create(networkModule, provideGsonProvider, provideRetrofitProvider));
        this.provideUserApiProvider = DoubleCheck.provider(ProvideUserApiFactory.create(networkModule, provideRetrofitApiProvider));
        this.provideUserRepoProvider = DoubleCheck.provider(ProvideUserRepoFactory.create(userModule, provideUserApiProvider));
        this.provideRepoProvider = DoubleCheck.provider(ProvideRepoFactory.create(userModule, provideUserRepoProvider));
        this.provideFirebaseDbProvider = DoubleCheck.provider(ProvideFirebaseDbFactory.create(firebaseModule));
        // These two are stored as the factories return them, without the DoubleCheck.provider wrapping used
        // above.
        this.firebaseHelperProvider = FirebaseRepositoryFactory.create(provideFirebaseDbProvider);
        this.provideChatRoomPresenterProvider = ChatRoomPresenterFactory.create(provideRepoProvider, firebaseHelperProvider);
        // The size hint 1 matches the one entry. The value provider is not memoized, so each
        // ViewModelFactory.create for ChatRoomViewModel calls its get again.
        MapProviderFactory.Builder viewModelMapBuilder = MapProviderFactory.builder(1);
        viewModelMapBuilder.put(ChatRoomViewModel.class, provideChatRoomPresenterProvider);
        this.viewModelMapProvider = viewModelMapBuilder.build();
        // Memoized, so the one ViewModelFactory reads the map a single time, on its first get.
        this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
        // Uses the same Application instance as the Cache.
        this.provideSharedPreferencesProvider = DoubleCheck.provider(ProvideSharedPreferencesFactory.create(applicationProvider));
        this.sessionProvider = DoubleCheck.provider(SharedPreferencesHelperFactory.create(provideSharedPreferencesProvider));
        // Memoized, so every ChatRoomFragment injected through this component shares one
        // LoginSessionStore.
        this.repoProvider = DoubleCheck.provider(RepoFactory.create(sessionProvider));
    }

    /**
     * Hands the AppController a general dispatcher and an activity dispatcher; both are built
     * fresh on each call but share the same three builder providers.
     */
    @SuppressWarnings("unchecked")
    private AppController injectAppController(AppController instance) {
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjector());
        ActivityProviderInjector.setActivityProvider(instance, activityInjector());
        return instance;
    }

    @Override
    public void inject(AppController controller) {
        injectAppController(controller);
    }

    /**
     * Reached only from AppComponentBuilder.build, which supplies new modules and an Application
     * already checked for null.
     */
    private DaggerAppComponent(NetworkModule networkModuleParam, UserModule userModuleParam, FirebaseModule firebaseModuleParam, Application applicationParam) {
        initialize(networkModuleParam, userModuleParam, firebaseModuleParam, applicationParam);
    }

    /**
     * Each build creates new modules and a new component, so two builds from one builder share no
     * memoized objects, only the Application.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        private Application application;

        @Override
        public AppComponent.Builder setApplication(Application application) {
            this.setApplicationInternal(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // Fails when setApplication was never called; a null argument was already rejected in
            // setApplicationInternal.
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new DaggerAppComponent(new NetworkModule(), new UserModule(), new FirebaseModule(), application);
        }

        /**
         * setApplication delegates here. Preconditions.checkNotNull receives the argument before it is stored.
         */
        public AppComponentBuilder setApplicationInternal(Application application) {
            Preconditions.checkNotNull(application);
            this.application = application;
            return this;
        }
    }


    /**
     * Keeps nothing from the activity; its one task is giving MainActivity a fragment dispatcher
     * over the same three class-to-builder entries as the application map.
     */
    private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {

        /**
         * Built anew for each injected activity, from a new map.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(fragmentInjectorFactories(), Collections.emptyMap());
        }

        private MainActivitySubcomponentImpl(MainActivity arg0Param) {
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorFactories() {
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(3);
            mapBuilder.put(MainActivity.class, mainActivitySubcomponentProvider);
            mapBuilder.put(BusRoomsFragment.class, busRoomsSubcomponentProvider);
            mapBuilder.put(ChatRoomFragment.class, chatRoomSubcomponentProvider);
            return mapBuilder.build();
        }

        private MainActivity injectMainActivity(MainActivity instance) {
            MainActivityInjector.injectFragmentProvider(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

    }

    /**
     * Preconditions.checkNotNull receives the activity first; the subcomponent created does not keep it.
     */
    private final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.Builder {
        @Override
        public MainActivitySubcomponent create(MainActivity arg0) {
            Preconditions.checkNotNull(arg0);
            return new MainActivitySubcomponentImpl(arg0);
        }
    }

    private final class BusRoomsSubcomponentImpl implements BusRoomsSubcomponent {

        private BusRoomsSubcomponentImpl(BusRoomsFragment arg0Param) {
        }

        @Override
        public void inject(BusRoomsFragment instance) {
        }

    }

    private final class BusRoomsSubcomponentBuilder implements BusRoomsSubcomponent.Builder {
        @Override
        public BusRoomsSubcomponent create(BusRoomsFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new BusRoomsSubcomponentImpl(arg0);
        }
    }

    /**
     * Reads the outer component's memoized providers when a fragment is injected, so all
     * ChatRoomFragments get the same ViewModelFactory and the same LoginSessionStore.
     */
    private final class ChatRoomSubcomponentImpl implements ChatRoomSubcomponent {

        private ChatRoomSubcomponentImpl(ChatRoomFragment arg0Param) {
        }

        private ChatRoomFragment injectChatRoomFragment(ChatRoomFragment instance) {
            // injectPreferences receives the ViewModelFactory and injectPresenter the
            // LoginSessionStore; injecting the first fragment builds the store along with its
            // SharedPreferences chain.
            ChatRoomFragmentInjector.injectPreferences(instance, viewModelFactoryProvider.get());
            ChatRoomFragmentInjector.injectPresenter(instance, repoProvider.get());
            return instance;
        }

        @Override
        public void inject(ChatRoomFragment fragment) {
            injectChatRoomFragment(fragment);
        }
    }

    private final class ChatRoomSubcomponentBuilder implements ChatRoomSubcomponent.Builder {
        @Override
        public ChatRoomSubcomponent create(ChatRoomFragment arg0) {
            Preconditions.checkNotNull(arg0);
            return new ChatRoomSubcomponentImpl(arg0);
        }
    }
}
