package k

/**
 * Builds the failure wrapper stored as a Result value.
 */
internal fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws exception if the result is failure.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Any?.throwOnFailure() {
    // Rethrows the stored exception, while a success value passes through silently.
    if (this is Result.Failure) throw this.exception
}
