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

import j.a.a;

import java.util.Collections;
import java.util.Map;

import l.c_2;
import l.x;

import p.s;

/**
 * Every provider is a field set once by initialize, which the private constructor runs. The inner
 * subcomponent classes read these fields when they inject.
 */
public final class DaggerAppComponent implements AppComponent {

    private a<MainActivitySubcomponent.Builder> mainActivitySubcomponentProvider;

    private a<BusRoomsSubcomponent.Builder> busRoomsSubcomponentProvider;

    private a<ChatRoomSubcomponent.Builder> chatRoomSubcomponentProvider;

    /**
     * The returned builder needs setApplication before build.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Each call builds a new factory map. This method and androidInjector pass the same map and an
     * empty second map, and differ only in type.
     */
    private f.a.e_2<Activity> activityInjector() {
        return f.a.f_2.a(injectorFactories(), Collections.emptyMap());
    }

    private f.a.e_2<Object> androidInjector() {
        return f.a.f_2.a(injectorFactories(), Collections.emptyMap());
    }

    /**
     * Sized 3 for the three entries. The values are the subcomponent provider fields, so this must
     * run only after initialize has set them; otherwise the map holds nulls.
     */
    private Map<Class<?>, a<f.a.b.a<?>>> injectorFactories() {
        f.b.f_2 mapBuilder = f.b.f_2.b(3);
        mapBuilder.c(MainActivity.class, mainActivitySubcomponentProvider);
        mapBuilder.c(BusRoomsFragment.class, busRoomsSubcomponentProvider);
        mapBuilder.c(ChatRoomFragment.class, chatRoomSubcomponentProvider);
        return mapBuilder.a();
    }

    private a<Application> applicationProvider;

    private a<c_2> provideHttpClientProvider;
    private a<x> provideRetrofitProvider;
    private a<s> provideRetrofitApiProvider;
    private a<Gson> provideGsonProvider;
    private a<UserApi> provideUserApiProvider;
    private a<UserRepositoryImpl> provideUserRepoProvider;
    private a<Interactors> provideRepoProvider;

    private a<com.google.firebase.database.h_2> provideFirebaseDbProvider;
    private a<ChatRepository> firebaseHelperProvider;
    private a<ChatRoomViewModel> provideChatRoomPresenterProvider;
    private a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelMapProvider;
    private a<ViewModelFactory> viewModelFactoryProvider;
    private a<SharedPreferences> provideSharedPreferencesProvider;
    private a<SharedPreferencesHelper> sessionProvider;
    private a<LoginSessionStore> repoProvider;

    /**
     * Order matters. Each provider is created after every provider it is passed, because the field
     * is read at that moment, and moving a line above its inputs passes null. For example,
     * provideRetrofitProvider needs provideHttpClientProvider, and provideRetrofitApiProvider
     * needs both provideGsonProvider and provideRetrofitProvider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final NetworkModule networkModule, final UserModule userModule, final FirebaseModule firebaseModule, final Application applicationParam) {
        // Each get() returns a new builder.
        this.mainActivitySubcomponentProvider = new a<MainActivitySubcomponent.Builder>() {
            @Override
            public MainActivitySubcomponent.Builder get() {
                return new MainActivitySubcomponentBuilder();
            }
        };
        this.busRoomsSubcomponentProvider = new a<BusRoomsSubcomponent.Builder>() {
            @Override
            public BusRoomsSubcomponent.Builder get() {
                return new BusRoomsSubcomponentBuilder();
            }
        };
        this.chatRoomSubcomponentProvider = new a<ChatRoomSubcomponent.Builder>() {
            @Override
            public ChatRoomSubcomponent.Builder get() {
                return new ChatRoomSubcomponentBuilder();
            }
        };
        // applicationParam was already handed to h_2.b by the builder.
        this.applicationProvider = f.b.e_2.a(applicationParam);
        this.provideHttpClientProvider = f.b.c_2.a(ProvideHttpClientFactory.create(networkModule, applicationProvider));
        this.provideRetrofitProvider = f.b.c_2.a(ProvideRetrofitFactory.create(networkModule, provideHttpClientProvider));
        this.provideGsonProvider = f.b.c_2.a(ProvideGsonFactory.create(networkModule));
        this.provideRetrofitApiProvider = f.b.c_2.a(ProvideRetrofitApiFactory.create(networkModule, provideGsonProvider, provideRetrofitProvider));
        this.provideUserApiProvider = f.b.c_2.a(ProvideUserApiFactory.create(networkModule, provideRetrofitApiProvider));
        this.provideUserRepoProvider = f.b.c_2.a(ProvideUserRepoFactory.create(userModule, provideUserApiProvider));
        this.provideRepoProvider = f.b.c_2.a(ProvideRepoFactory.create(userModule, provideUserRepoProvider));
        this.provideFirebaseDbProvider = f.b.c_2.a(ProvideFirebaseDbFactory.create(firebaseModule));
        // These two are stored as the factories return them, without the f.b.c_2.a wrapping used
        // above.
        this.firebaseHelperProvider = FirebaseRepositoryFactory.create(provideFirebaseDbProvider);
        this.provideChatRoomPresenterProvider = ChatRoomPresenterFactory.create(provideRepoProvider, firebaseHelperProvider);
        // Sized 1 for its single entry. ChatRoomViewModel is the only key, so ViewModelFactory
        // serves only it, or, through its subclass search, any supertype of it.
        f.b.g_2.b viewModelMapBuilder = f.b.g_2.b(1);
        viewModelMapBuilder.c(ChatRoomViewModel.class, provideChatRoomPresenterProvider);
        this.viewModelMapProvider = viewModelMapBuilder.b();
        // Must follow the map line, whose field it reads.
        this.viewModelFactoryProvider = f.b.c_2.a(ViewModelFactory_Factory.create(viewModelMapProvider));
        // Preferences, then helper, then LoginSessionStore: each line reads the field set by the
        // one before.
        this.provideSharedPreferencesProvider = f.b.c_2.a(ProvideSharedPreferencesFactory.create(applicationProvider));
        this.sessionProvider = f.b.c_2.a(SharedPreferencesHelperFactory.create(provideSharedPreferencesProvider));
        this.repoProvider = f.b.c_2.a(RepoFactory.create(sessionProvider));
    }

    @SuppressWarnings("unchecked")
    private AppController injectAppController(AppController instance) {
        f.a.d_2.a(instance, androidInjector());
        ActivityProviderInjector.setActivityProvider(instance, activityInjector());
        return instance;
    }

    @Override
    public void inject(AppController controller) {
        injectAppController(controller);
    }

    /**
     * Reachable only through AppComponentBuilder.build.
     */
    private DaggerAppComponent(NetworkModule networkModuleParam, UserModule userModuleParam, FirebaseModule firebaseModuleParam, Application applicationParam) {
        initialize(networkModuleParam, userModuleParam, firebaseModuleParam, applicationParam);
    }

    /**
     * build creates new NetworkModule, UserModule and FirebaseModule instances for every component
     * it returns.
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
            f.b.h_2.a(application, Application.class);
            return new DaggerAppComponent(new NetworkModule(), new UserModule(), new FirebaseModule(), application);
        }

        /**
         * setApplication delegates here. h_2.b receives the argument before it is stored.
         */
        public AppComponentBuilder setApplicationInternal(Application application) {
            f.b.h_2.b(application);
            this.application = application;
            return this;
        }
    }


    /**
     * The MainActivity argument is not kept. Fragment injection uses the same three providers as
     * the app-level map, MainActivity key included.
     */
    private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {

        private f.a.e_2<Fragment> fragmentInjector() {
            return f.a.f_2.a(fragmentInjectorFactories(), Collections.emptyMap());
        }

        private MainActivitySubcomponentImpl(MainActivity arg0Param) {
        }

        /**
         * Sized 3 for the three entries; each call builds a new map.
         */
        private Map<Class<?>, a<f.a.b.a<?>>> fragmentInjectorFactories() {
            f.b.f_2 mapBuilder = f.b.f_2.b(3);
            mapBuilder.c(MainActivity.class, mainActivitySubcomponentProvider);
            mapBuilder.c(BusRoomsFragment.class, busRoomsSubcomponentProvider);
            mapBuilder.c(ChatRoomFragment.class, chatRoomSubcomponentProvider);
            return mapBuilder.a();
        }

        private MainActivity injectMainActivity(MainActivity instance) {
            MainActivityInjector.injectFragmentProvider(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void b(MainActivity activity) {
            injectMainActivity(activity);
        }

    }

    /**
     * h_2.b receives the activity first; the subcomponent created does not keep it.
     */
    private final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.Builder {
        @Override
        public MainActivitySubcomponent a(MainActivity arg0) {
            f.b.h_2.b(arg0);
            return new MainActivitySubcomponentImpl(arg0);
        }
    }

    /**
     * b injects nothing, so BusRoomsFragment receives no fields from this component.
     */
    private final class BusRoomsSubcomponentImpl implements BusRoomsSubcomponent {

        private BusRoomsSubcomponentImpl(BusRoomsFragment arg0Param) {
        }

        @Override
        public void b(BusRoomsFragment instance) {
        }

    }

    private final class BusRoomsSubcomponentBuilder implements BusRoomsSubcomponent.Builder {
        @Override
        public BusRoomsSubcomponent a(BusRoomsFragment arg0) {
            f.b.h_2.b(arg0);
            return new BusRoomsSubcomponentImpl(arg0);
        }
    }

    private final class ChatRoomSubcomponentImpl implements ChatRoomSubcomponent {

        private ChatRoomSubcomponentImpl(ChatRoomFragment arg0Param) {
        }

        /**
         * Both values are read from their providers on every injection. The ViewModelFactory goes
         * to injectPreferences and the LoginSessionStore to injectPresenter.
         */
        private ChatRoomFragment injectChatRoomFragment(ChatRoomFragment instance) {
            ChatRoomFragmentInjector.injectPreferences(instance, viewModelFactoryProvider.get());
            ChatRoomFragmentInjector.injectPresenter(instance, repoProvider.get());
            return instance;
        }

        @Override
        public void b(ChatRoomFragment fragment) {
            injectChatRoomFragment(fragment);
        }
    }

    private final class ChatRoomSubcomponentBuilder implements ChatRoomSubcomponent.Builder {
        @Override
        public ChatRoomSubcomponent a(ChatRoomFragment arg0) {
            f.b.h_2.b(arg0);
            return new ChatRoomSubcomponentImpl(arg0);
        }
    }
}
