/*
 * Sends one job text to the server and reduces the outcome to a single Boolean for a
 * JobPostCallback. The request is queued asynchronously, and addJobAds always gets 0 as its second
 * argument. The callback is the only way the caller learns how the post went.
 */
package com.brararex.busroutes.views.jobs

import app.model.location.AddJobResponse
import com.brararex.busroutes.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JobPoster(val listener: JobPostCallback) {

    fun postJob(jobText: String){

        ApiFactory.createApi()
            .addJobAds(jobText, 0)
            .enqueue(object : Callback<AddJobResponse>{
                // HTTP 200 passes the server's flag; other codes and failures report false, and a
                // 200 with no body throws.
                override fun onResponse(call: Call<AddJobResponse>?, response: Response<AddJobResponse>?) {
                    if(response!!.code() == 200)
                        listener.onJobPosted(response.body()!!.status)
                    else listener.onJobPosted(false)
                }

                override fun onFailure(call: Call<AddJobResponse>?, t: Throwable?) {
                    listener.onJobPosted(false)
                }

            })

    }

}
