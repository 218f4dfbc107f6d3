/*
 * Builds the Retrofit client for RetrofitInterface on an OkHttp stack whose interceptors report
 * failed calls to analytics and, in debuggable builds, log traffic in full. createApi assembles a
 * new client and proxy on each call, against a base URL fixed when the object first loads;
 * getImageBaseUrl exposes the matching image root.
 */
package com.brararex.busroutes.network

import com.brararex.busroutes.utils.AppController
import com.brararex.busroutes.utils.ConstAnalytics
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit

object ApiFactory {

    // The busroutes.server system property, when set, points the app at another server root.
    private var apiBaseUrl = System.getProperty("busroutes.server")?.plus("api/") ?: "https://transit.example/api/"
    private var imageBaseUrl = System.getProperty("busroutes.server")?.plus("images/games/") ?: "https://transit.example/images/games/"

    /**
     * A null body yields an empty string and a failed write yields "did not work", so reading a
     * body for the report never throws from here.
     */
    private fun readBody(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null) {
                request.writeTo(buffer)
                buffer.readUtf8()
            } else {
                ""
            }
        } catch (e: IOException) {
            "did not work"
        }
    }

    private class LoggingInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()

            val requestBody = readBody(request.body())
            val response = chain.proceed(request)
            // Reading the body consumes it, so its text is kept here and a fresh body built from
            // that text is returned to the caller below.
            val responseBodyCopy = response.body()!!.string()

            val statusCode = response.code()
            // Any other code, e.g. 204 or 404, is sent as an api_error event with the request, its
            // body and the response text.
            if (statusCode != 200 && statusCode != 201) {
                ConstAnalytics.logApiError(
                    statusCode = statusCode,
                    request = request.toString(),
                    body = requestBody,
                    response = responseBodyCopy
                )
            }
            return response.newBuilder()
                .body(ResponseBody.create(response.body()!!.contentType(), responseBodyCopy))
                .build()
        }
    }

    fun createApi(): RetrofitInterface {

        val interceptor = HttpLoggingInterceptor()

        // Full headers and bodies are logged by a debuggable build only.
        interceptor.level = if (AppController.isDebuggable()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        val builder = OkHttpClient.Builder()
        // Added first, this interceptor runs outermost and sees each request before the HTTP
        // logger does.
        builder.addInterceptor(LoggingInterceptor())
        builder.addInterceptor(interceptor)
        builder.connectTimeout(3, TimeUnit.MINUTES)
        builder.readTimeout(3, TimeUnit.MINUTES)
        builder.writeTimeout(3, TimeUnit.MINUTES)

        val client = builder.build()
        val retrofit = Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        return retrofit.create(RetrofitInterface::class.java)
    }

    fun getImageBaseUrl(): String {
        return imageBaseUrl
    }
}
