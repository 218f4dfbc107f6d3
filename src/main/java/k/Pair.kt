package k

import java.io.Serializable

/**
 * Holds two values of any type.
 */
class l_2<A, B>(
    private val f: A,
    private val g: B
) : Serializable {

    /**
     * c and a both return the first value, and d and b both return the second.
     */
    fun c(): A = f

    fun d(): B = g

    override fun toString(): String {

        return "($f, $g)"
    }

    fun a(): A = f

    fun b(): B = g

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            // Both values are compared with ==, so two null values count as equal.
            other is l_2<*, *> && f == other.f && g == other.g
        }
    }

    override fun hashCode(): Int {
        // A null value hashes as 0, and the multiplier 31 makes (x, y) and (y, x) usually differ.
        var result = (if (f != null) f.hashCode() else 0)
        result = 31 * result + (if (g != null) g.hashCode() else 0)
        return result
    }
}
