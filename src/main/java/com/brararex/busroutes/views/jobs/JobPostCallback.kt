package com.brararex.busroutes.views.jobs

/**
 * Gets the status flag of a finished post; false also for a failure or a non-200 response.
 */
interface JobPostCallback {
    fun onJobPosted(posted: Boolean)
}
