/*
 * Checks DirectionsService against a small XML directions answer parsed with the JDK's
 * DocumentBuilder: the route points taken from a step, the duration text, and the null cases of
 * parsing and fetching. It also hosts PlaceholderFragment in a WebViewActivity to check its
 * section label, with and without arguments.
 */
package com.brararex.busroutes

import android.os.Bundle
import android.widget.TextView
import com.brararex.busroutes.utils.DirectionsService
import com.brararex.busroutes.views.WebViewActivity
import com.brararex.busroutes.views.setlocation.ui.main.PlaceholderFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class DirectionsTest {

    private fun document(xml: String) =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream())

    /**
     * One leg with one step; the step's duration (60) comes before the leg's (660), and the
     * duration test expects the later one.
     */
    private val answer = """<DirectionsResponse><route><leg>
        <step><start_location><lat>38.5</lat><lng>-120.2</lng></start_location>
        <polyline><points>_p~iF~ps|U_ulLnnqC_mqNvxq`@</points></polyline>
        <end_location><lat>43.252</lat><lng>-126.453</lng></end_location>
        <duration><value>60</value><text>1 min</text></duration></step>
        <duration><value>660</value><text>11 mins</text></duration>
        </leg></route></DirectionsResponse>"""

    @Test
    fun stepsGiveTheirStartDecodedPolylineAndEnd() {
        val points = DirectionsService().parseRoutePoints(document(answer))!!
        // The expected points are the step's start, the points decoded from the polyline, and the
        // step's end; the polyline's first and last points match that start and end, so both
        // appear twice.
        val expected = listOf(38.5 to -120.2, 38.5 to -120.2, 40.7 to -120.95, 43.252 to -126.453, 43.252 to -126.453)
        assertEquals(expected.size, points.size)
        expected.zip(points).forEach { (e, p) ->
            assertEquals(e.first, p.latitude, 1e-5)
            assertEquals(e.second, p.longitude, 1e-5)
        }
        // A null document gives null rather than an empty list.
        assertNull(DirectionsService().parseRoutePoints(null))
    }

    @Test
    fun theDurationIsTheLastOneAndEmptyWithoutOne() {
        assertEquals("11 mins", DirectionsService().getDurationText(document(answer)))
        // A response without any duration, and a null document, both give an empty string.
        assertEquals("", DirectionsService().getDurationText(document("<DirectionsResponse/>")))
        assertEquals("", DirectionsService().getDurationText(null))
    }

    @Test
    fun aFetchWithoutAStartPointGivesNull() {
        // A null start point gives null.
        assertNull(DirectionsService().fetchDirections(null, LatLng(29.3, 48.0), "driving", "secret"))
    }

    @Test
    fun thePlaceholderPageShowsItsSection() {
        // Each call hosts a fresh PlaceholderFragment in a new WebViewActivity; null arguments
        // fall back to section 1.
        fun label(arguments: Bundle?): CharSequence {
            val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
            val page = PlaceholderFragment().apply { this.arguments = arguments }
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            return page.requireView().findViewById<TextView>(R.id.section_label).text
        }
        assertEquals("Hello world from section: 3", label(Bundle().apply { putInt("section_number", 3) }))
        assertEquals("Hello world from section: 1", label(null))
    }
}
