/*
 * Holds either a success value or a Failure wrapping a Throwable in one untyped field, and tells
 * them apart by checking whether that field is a Failure.
 */
package k

import java.io.Serializable

/**
 * Represents the outcome of operation, which can encapsulate either result of successful execution
 * or an exception.
 */
@JvmInline
public value class Result<out T>(val value: Any?) : Serializable {

    public class Failure(exception: Throwable) : Serializable {
        @JvmField
        public val exception: Throwable = exception

        /**
         * Two failures are equal when their exceptions are equal, and the hash follows the
         * exception to stay consistent with that.
         */
        override fun equals(other: Any?): Boolean =
            other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    @Suppress("NOTHING_TO_INLINE")
    public inline fun isSuccess(): Boolean = value !is Failure

    @Suppress("NOTHING_TO_INLINE")
    public inline fun isFailure(): Boolean = value is Failure

    @Suppress("NOTHING_TO_INLINE")
    public inline fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    public companion object
}
