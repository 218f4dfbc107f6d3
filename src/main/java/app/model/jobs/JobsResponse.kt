/*
 * Wraps the list of job ads parsed from one jobs reply.
 */
package app.model.jobs

data class JobsResponse(val jobs: ArrayList<Job>)
