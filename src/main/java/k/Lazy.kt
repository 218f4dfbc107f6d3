package k

/**
 * Creates a new instance of [Lazy].
 *
 * Evaluation of the lazy value is thread safe.
 */
fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
