package app.model.location

/**
 * The answer of the backend's add_* calls.
 */
data class AddJobResponse(val status: Boolean)
