package k

/**
 * A three-part version number; each part must be in 0..255.
 */
class f_2(
    private val g: Int,
    private val h: Int,
    private val i: Int
) : Comparable<f_2> {

    /**
     * Packs the parts into one Int that serves compare, equals and hash; 2.1.5 gives 131072 + 256
     * + 5 = 131333.
     */
    private val f = b(g, h, i)

    private fun b(major: Int, minor: Int, patch: Int): Int {

        // Each part must fit in 8 bits so neighbouring parts never overlap.
        return if (major !in 0..255 || (minor !in 0..255) || patch !in 0..255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        } else {
            (major shl 16) + (minor shl 8) + patch
        }
    }

    /**
     * The subtraction cannot overflow, since packed values lie in 0..16,777,215.
     */
    override fun compareTo(other: f_2) = f - other.f

    override fun equals(other: Any?): Boolean {

        return if (this === other) {
            true
        } else {
            if (other is f_2) {
                f == other.f
            } else {
                false
            }
        }
    }

    override fun hashCode() = f

    /**
     * Prints the parts as they were given, e.g. "2.1.5".
     */
    override fun toString() = "$g.$h.$i"

    companion object {

        @JvmField
        val j = f_2(1, 3, 72)
    }
}
