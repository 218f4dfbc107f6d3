package k

/**
 * A value computed on first read.
 */
interface g_2<out T> {
    val value: T
}
