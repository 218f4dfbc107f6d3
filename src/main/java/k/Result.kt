package k

import java.io.Serializable

/**
 * Represents the outcome of operation, which can encapsulate either result of successful execution
 * or an exception.
 */
@JvmInline
public value class m_2<out T>(val value: Any?) : Serializable {

    /**
     * Wraps the exception of a failed outcome; any other content of value means success.
     */
    public class b(exception: Throwable) : Serializable {
        @JvmField
        public val f: Throwable = exception

        /**
         * Two failures are equal when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean =
            other is b && f == other.f

        override fun hashCode(): Int = f.hashCode()
        override fun toString(): String = "Failure($f)"
    }

    @Suppress("NOTHING_TO_INLINE")
    public inline fun d(): Boolean = value !is b

    @Suppress("NOTHING_TO_INLINE")
    public inline fun c(): Boolean = value is b

    @Suppress("NOTHING_TO_INLINE")
    public inline fun b(): Throwable? =
        when (value) {
            is b -> value.f
            else -> null
        }

    public companion object a
}
