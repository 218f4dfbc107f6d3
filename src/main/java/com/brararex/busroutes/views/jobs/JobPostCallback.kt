package com.brararex.busroutes.views.jobs

/**
 * Gets the status flag of a finished post; not called on failure or non-200 responses.
 */
interface JobPostCallback {
    fun onJobPosted(posted: Boolean)
}
