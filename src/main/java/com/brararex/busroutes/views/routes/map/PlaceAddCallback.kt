/*
 * Receives the add-place reply from MapPlacesPresenter; it reads the status code but acts on
 * neither the reply nor a failure.
 */
package com.brararex.busroutes.views.routes.map

import app.model.location.AddJobResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlaceAddCallback : Callback<AddJobResponse> {
    override fun onResponse(call: Call<AddJobResponse>?, response: Response<AddJobResponse>?) {
        response!!.code()
    }

    override fun onFailure(call: Call<AddJobResponse>?, t: Throwable?) {
    }
}
