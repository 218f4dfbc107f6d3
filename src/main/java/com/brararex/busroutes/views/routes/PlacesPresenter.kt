package com.brararex.busroutes.views.routes

import com.brararex.busroutes.models.places.PlacesResponse
import com.brararex.busroutes.network.ApiFactory
import p.b
import p.d_2
import p.r

class PlacesPresenter(val listener : PlacesListener){
  fun searchPlaces(search : String) {
     val options = ApiFactory.createApi();
     val call = options.getPlaces(search);
     call.I(object : d_2<PlacesResponse>{
         override fun a(call: b<PlacesResponse>?, t: Throwable?) {

         }

         override fun b(call: b<PlacesResponse>?, response: r<PlacesResponse>?) {
             // The listener is called only when b() is 200 and a() has routes; a() in the callback
             // above never calls it.
             if(response!!.b()  == 200){
                 val body = response.a();
                 body?.routes?.let { listener.onPlacesLoaded(it) };
             }
         }


     })

  }
}
