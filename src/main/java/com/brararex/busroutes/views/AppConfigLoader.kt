/*
 * Fetches the app config with an asynchronous Retrofit call and reports the result to the
 * listener. Each call to loadAppConfig ends in one callback: onConfigLoaded or onConfigError.
 */
package com.brararex.busroutes.views

import app.model.AppConfig
import com.brararex.busroutes.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppConfigLoader(val listener: AppConfigListener) {


  fun loadAppConfig() {


    ApiFactory.createApi().appConfig.enqueue(object: Callback<AppConfig> {
      // Reached when the request gets no response, for example on a network error, so no status
      // code exists here.
      override fun onFailure(call: Call<AppConfig>, t: Throwable) {
        listener.onConfigError()
      }

      override fun onResponse(call: Call<AppConfig>, response: Response<AppConfig>) {
        // Status 200 gives the config; any other code reports onConfigError.
        when(response.code()) {
          200 -> {
              listener.onConfigLoaded(response.body()!!)
          }
          else -> listener.onConfigError()
        }
      }
    })

  }


}
