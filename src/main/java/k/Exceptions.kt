@file:JvmName("b")

package k

/**
 * Adds [exception] to the list of suppressed exceptions of this exception.
 */
internal fun Throwable.addSuppressed(exception: Throwable) {
    // The receiver is passed first and the added exception second.
    k.x.b.a.a(this, exception)
}
