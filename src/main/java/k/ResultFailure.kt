@file:JvmName("n_2")

package k

/**
 * Builds the failure wrapper stored as an m_2 value.
 */
internal fun a(exception: Throwable): Any =
    m_2.b(exception)

/**
 * Throws exception if the result is failure.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Any?.b() {
    // Rethrows the stored exception, while a success value passes through silently.
    if (this is m_2.b) throw this.f
}
