/*
 * Builds the HTTP stack for UserApi as a chain. A disk cache feeds the OkHttp client, and the
 * client and a Gson instance feed Retrofit. Retrofit then creates the UserApi implementation. Each
 * provider takes an earlier provider's result, so the cache comes before the client and the client
 * before Retrofit.
 */
package app.di.module

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brararex.busroutes.data.remote.api.UserApi
import com.brararex.busroutes.utils.AppController
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class NetworkModule {

    fun provideHttpCache(application: Application): Cache {
        // 10 * 1024 * 1024 is 10485760 bytes, a 10 MiB limit for the http-cache folder under the
        // app cache directory.
        val cache = Cache(File(application.cacheDir, "http-cache"), (10 * 1024 * 1024).toLong())
        return cache
    }

    fun provideGson(): Gson {
        val gson = GsonBuilder()
            .create()
        return gson
    }

    fun provideOkHttpClient(cache: Cache?): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        // BODY logs headers and full request and response bodies for every call, so only a
        // debuggable build logs them.
        interceptor.level = if (AppController.isDebuggable()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // Read and write timeouts are 60 seconds, and the connect timeout keeps OkHttp's default.
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .cache(cache)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        return client
    }

    fun provideRetrofit(gson: Gson?, okHttpClient: OkHttpClient?): Retrofit {
        // The RxJava2 adapter lets UserApi methods return RxJava 2 types, and the busroutes.server
        // system property, when set, replaces the fallback base URL.
        val builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("busroutes.server") ?: "https://transit-api.example/")
            .client(okHttpClient)
            .build()
        return builder
    }

    fun provideUserApi(retrofit: Retrofit): UserApi {
        return retrofit.create(UserApi::class.java)
    }
}
