package k

import java.io.Serializable

/**
 * A lazy value that is already computed; SynchronizedLazyImpl is serialised as one.
 */
internal class InitializedLazyImpl<out T>(override val value: T) : Lazy<T>, Serializable {
    override fun isInitialized(): Boolean = true

    override fun toString(): String = value.toString()
}
