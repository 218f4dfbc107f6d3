@file:JvmName("i_2")

package k

/**
 * Creates a new instance of [g_2].
 *
 * Evaluation of the lazy value is thread safe.
 */
fun <T> a(initializer: () -> T): g_2<T> = o_2(initializer)
