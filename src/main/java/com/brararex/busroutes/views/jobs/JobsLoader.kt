package com.brararex.busroutes.views.jobs

import app.model.jobs.JobsResponse
import com.brararex.busroutes.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Requests one page of jobs for a query; an empty query is sent as is.
 */
class JobsLoader(val listener: JobsLoadListener) {


    fun loadJobs(section: Int, query: String){

        ApiFactory.createApi().getJobs(section, query)
            .enqueue(object : Callback<JobsResponse>{
                // Only a 200 is delivered as a page; Retrofit on Android runs this on the main
                // thread, so the listener may touch views.
                override fun onResponse(call: Call<JobsResponse>?, response: Response<JobsResponse>?) {
                    if(response!!.code() == 200)
                        listener.onJobsLoaded(response.body()!!)
                    else listener.onJobsLoadFailed()
                }

                override fun onFailure(call: Call<JobsResponse>?, t: Throwable?) {
                    listener.onJobsLoadFailed()
                }
            })
    }

}
