/*
 * Packs a major.minor.patch triple into one Int, one byte per part. That packed number drives
 * ordering, equality and hashing, while toString prints the unpacked parts.
 */
package k

/**
 * A three-part version number; each part must be in 0..255.
 */
class KotlinVersion(
    private val major: Int,
    private val minor: Int,
    private val patch: Int
) : Comparable<KotlinVersion> {

    private val version = versionOf(major, minor, patch)

    private fun versionOf(major: Int, minor: Int, patch: Int): Int {

        // A part above 255 would spill into the next byte, so it is rejected; for example 2.1.5
        // packs to 131072 + 256 + 5 = 131333.
        return if (major !in 0..255 || (minor !in 0..255) || patch !in 0..255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        } else {
            (major shl 16) + (minor shl 8) + patch
        }
    }

    /**
     * Packed values lie in 0..16777215, so the subtraction cannot overflow and its sign gives the
     * order.
     */
    override fun compareTo(other: KotlinVersion) = version - other.version

    override fun equals(other: Any?): Boolean {

        return if (this === other) {
            true
        } else {
            if (other is KotlinVersion) {
                version == other.version
            } else {
                false
            }
        }
    }

    override fun hashCode() = version

    override fun toString() = "$major.$minor.$patch"

    companion object {

        @JvmField
        val CURRENT = KotlinVersion(1, 3, 72)
    }
}
