package app.model.jobs

/**
 * A job ad of get_jobs2.php. Only the end-of-list marker is built in the app, and its status "-1"
 * hides its row.
 */
data class Job(val id: String, val content: String, val createdDate: String, val status: String = "-1")
