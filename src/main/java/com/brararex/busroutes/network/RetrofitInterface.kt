/*
 * Declares the endpoints that ApiFactory.createApi binds, as paths relative to its api/ base URL:
 * static JSON files fetched by GET and PHP scripts fed by query parameters or form fields. Each
 * read of appConfig or busRoutesJson, like each method call, yields a new Call, which can be
 * executed or enqueued only once.
 */
package com.brararex.busroutes.network

import app.model.AppConfig
import app.transit.core.model.BusRoute
import app.transit.core.model.online.OnlineGame
import app.model.jobs.JobsResponse
import app.model.location.AddJobResponse
import com.brararex.busroutes.models.places.PlacesResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RetrofitInterface {

    @get:GET("app_config.json")
    val appConfig: Call<AppConfig>

    @get:GET("kuwait_bus_routes_v3.json")
    val busRoutesJson: Call<ArrayList<BusRoute>>

    @GET("games.json")
    fun getOnlineGames(): Call<ArrayList<OnlineGame>>

    @FormUrlEncoded
    @POST("add_job_ads.php")
    fun addJobAds(
        @Field("content") content: String,
        @Field("is_confirmed") isConfirmed: Int
    ): Call<AddJobResponse>

    @GET("get_places.php")
    fun getPlaces(@Query("keyword") keyword: String): Call<PlacesResponse>

    /**
     * The lat and lng doubles are sent in their string form, e.g. 29.37 as "29.37".
     */
    @FormUrlEncoded
    @POST("add_stop.php")
    fun addStop(
        @Field("name") name: String,
        @Field("lat") lat: Double,
        @Field("lng") lng: Double,
        @Field("route_id") routeId: String
    ): Call<AddJobResponse>

    @FormUrlEncoded
    @POST("add_place.php")
    fun addPlace(
        @Field("place_id") placeId: String,
        @Field("address") address: String,
        @Field("area") area: String,
        @Field("lat") lat: Double,
        @Field("lng") lng: Double
    ): Call<AddJobResponse>

    @GET("get_jobs2.php")
    fun getJobs(@Query("page") page: Int, @Query("search") search: String): Call<JobsResponse>

}
