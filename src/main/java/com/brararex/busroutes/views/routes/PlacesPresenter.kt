package com.brararex.busroutes.views.routes

import com.brararex.busroutes.models.places.PlacesResponse
import com.brararex.busroutes.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlacesPresenter(val listener : PlacesListener){
  fun searchPlaces(search : String) {
     val options = ApiFactory.createApi();
     val call = options.getPlaces(search);
     call.enqueue(object : Callback<PlacesResponse>{
         override fun onFailure(call: Call<PlacesResponse>?, t: Throwable?) {

         }

         override fun onResponse(call: Call<PlacesResponse>?, response: Response<PlacesResponse>?) {
             // The listener is called only when code() is 200 and body() has routes; onFailure in the
             // callback above never calls it.
             if(response!!.code()  == 200){
                 val body = response.body();
                 body?.routes?.let { listener.onPlacesLoaded(it) };
             }
         }


     })

  }
}
