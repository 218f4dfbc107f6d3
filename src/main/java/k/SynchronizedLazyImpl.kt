package k

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
internal class o_2<out T>(initializer: () -> T, lock: Any? = null) :
    g_2<T>, Serializable {
    private var f: (() -> T)? = initializer
    @Volatile
    private var g: Any? = r.a
    /**
     * Locks on the instance itself unless a lock is supplied.
     */
    private val h: Any = lock ?: this

    override val value: T
        get() {
            // Once a value is stored, reads take this path without locking.
            val _v1 = g
            if (_v1 !== r.a) {
                return _v1 as T
            }

            return synchronized(h) {
                // Checks again under the lock, since another thread may have stored a value while
                // this one waited.
                val _v2 = g
                if (_v2 !== r.a) {
                    _v2 as T
                } else {
                    // If the initializer throws, nothing is stored and the next read retries it.
                    val typedValue = f!!()
                    g = typedValue
                    // Dropping the initializer frees what it captured, and it never runs again.
                    f = null
                    typedValue
                }
            }
        }

    fun a(): Boolean = g !== r.a

    override fun toString(): String =
        if (a()) value.toString()
        else "Lazy value not initialized yet."

    /**
     * Serializing forces evaluation and writes d_2 of the value in place of this object.
     */
    private fun writeReplace(): Any = d_2(value)
}
