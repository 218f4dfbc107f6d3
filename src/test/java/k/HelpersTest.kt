/*
 * Checks the helper classes in package k: how versions pack and order, Pair equality, Result's
 * success and failure paths, lazy values under failure and serialisation, and addSuppressed.
 */
package k

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import k.addSuppressed

// Under Robolectric: Kotlin's addSuppressed asks android.os.Build, which only the sandbox provides.
@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun versionsPackCompareAndRejectPartsOutOfRange() {
        assertTrue(KotlinVersion(2, 1, 5) > KotlinVersion(2, 1, 4))
        assertEquals(KotlinVersion(1, 3, 72), KotlinVersion.CURRENT)
        // The hash packs the parts as 2·65536 + 1·256 + 5 = 131333.
        assertEquals(131333, KotlinVersion(2, 1, 5).hashCode())
        // A component of 256 or -1 is rejected with IllegalArgumentException in each position
        // tried.
        for (bad in listOf(Triple(256, 0, 0), Triple(0, -1, 0), Triple(0, 0, 256))) {
            val thrown = runCatching { KotlinVersion(bad.first, bad.second, bad.third) }.exceptionOrNull()
            assertTrue(thrown is IllegalArgumentException)
        }
    }

    @Test
    fun pairsCompareByValue() {
        assertEquals(Pair("a", null), Pair("a", null))
        assertNotEquals(Pair(1, 2), Pair(2, 1))
        assertEquals("(1, 2)", Pair(1, 2).toString())
    }

    @Test
    fun resultsTellSuccessFromFailureAndRethrow() {
        val boom = IllegalStateException("boom")
        // A failure wraps the exception in the Result's value, and exceptionOrNull hands back that
        // same instance.
        val failure = Result<Int>(createFailure(boom))
        assertTrue(failure.isFailure())
        assertSame(boom, failure.exceptionOrNull())
        assertTrue(Result<Int>(5).isSuccess())
        // throwOnFailure on a failure value rethrows the original exception; on a plain value such
        // as 5 it returns normally.
        assertSame(boom, runCatching { failure.value.throwOnFailure() }.exceptionOrNull())
        5.throwOnFailure()
    }

    @Test
    fun aLazyValueComputesOnceRetriesAfterAThrowAndSerialisesAsItsValue() {
        var calls = 0
        val lazy = lazy {
            calls++
            if (calls == 1) throw IllegalStateException("first")
            "value"
        }
        // The first computation throws and leaves the value uninitialised, which toString then
        // reports.
        assertTrue(runCatching { lazy.value }.isFailure)
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertEquals("value", lazy.value)
        assertEquals("value", lazy.value)
        // The second read computes the value and the third reuses it, so there are two calls in
        // all.
        assertEquals(2, calls)

        // Written out and read back, the lazy returns as an InitializedLazyImpl holding the value.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(lazy) }.toByteArray()
        val read = ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as Lazy<*>
        assertTrue(read is InitializedLazyImpl<*>)
        assertEquals("value", read.value)
    }

    @Test
    fun addSuppressedAddsThroughTheHelper() {
        val cause = RuntimeException("cause")
        val extra = RuntimeException("extra")
        // The extra becomes the cause's only suppressed exception.
        cause.addSuppressed(extra)
        assertSame(extra, cause.suppressed.single())
    }
}
