package k

import kotlin.addSuppressed as addSuppressedOnPlatform

/**
 * Adds [exception] to the list of suppressed exceptions of this exception.
 */
internal fun Throwable.addSuppressed(exception: Throwable) {
    addSuppressedOnPlatform(exception)
}
