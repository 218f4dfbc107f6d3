package com.brararex.busroutes.views.jobs

import app.model.jobs.JobsResponse

/**
 * Gets one page of jobs; never called when the request fails or returns non-200.
 */
interface JobsLoadListener {
    fun onJobsLoaded(response: JobsResponse)
}
