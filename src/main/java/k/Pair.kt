package k

import java.io.Serializable

/**
 * Holds two values of any type.
 */
class Pair<A, B>(
    private val first: A,
    private val second: B
) : Serializable {

    /**
     * component1 and first both return the first value, and component2 and second both return the
     * second.
     */
    fun component1(): A = first

    fun component2(): B = second

    override fun toString(): String {

        return "($first, $second)"
    }

    fun first(): A = first

    fun second(): B = second

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            // Both values are compared with ==, so two null values count as equal.
            other is Pair<*, *> && first == other.first && second == other.second
        }
    }

    override fun hashCode(): Int {
        // A null value hashes as 0, and the multiplier 31 makes (x, y) and (y, x) usually differ.
        var result = (if (first != null) first.hashCode() else 0)
        result = 31 * result + (if (second != null) second.hashCode() else 0)
        return result
    }
}
