package k

import java.io.Serializable

/**
 * A lazy value that is already computed; o_2 is serialised as one.
 */
internal class d_2<out T>(override val value: T) : g_2<T>, Serializable {
    override fun toString(): String = value.toString()
}
