/*
 * Computes a value once, on first access, with double-checked locking. A lock-free read of the
 * volatile field returns an existing value; otherwise the initializer runs under the lock.
 */
package k

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
internal class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any? = null) :
    Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var _value: Any? = UninitializedValue
    private val lock: Any = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                // Rechecks under the lock because another thread may have finished initializing
                // between the first read and acquiring the lock.
                if (_v2 !== UninitializedValue) {
                    _v2 as T
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer releases whatever it captured. If it threw, _value
                    // stays unset and the next access runs it again.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String =
        if (isInitialized()) value.toString()
        else "Lazy value not initialized yet."

    /**
     * Serializing forces evaluation and writes InitializedLazyImpl of the value in place of this object.
     */
    private fun writeReplace(): Any = InitializedLazyImpl(value)
}
