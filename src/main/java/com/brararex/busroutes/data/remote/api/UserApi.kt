/*
 * Declares a suspend Retrofit POST of up to four form fields to add_user.php, where a null
 * argument is left out of the body, and returns the reply untyped as Any.
 */
package com.brararex.busroutes.data.remote.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserApi {

    @FormUrlEncoded
    @POST("bus_finder_api/add_user.php?")
    suspend fun addUser(
        @Field("identifier") identifier: String?,
        @Field("provider") provider: String?,
        @Field("firebaseUserId") firebaseUserId: String?,
        @Field("displayName") displayName: String?
    ): Any

}
