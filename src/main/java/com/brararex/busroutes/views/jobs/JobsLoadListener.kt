package com.brararex.busroutes.views.jobs

import app.model.jobs.JobsResponse

/**
 * Gets one page of jobs, or hears that the request failed or returned non-200.
 */
interface JobsLoadListener {
    fun onJobsLoaded(response: JobsResponse)
    fun onJobsLoadFailed()
}
