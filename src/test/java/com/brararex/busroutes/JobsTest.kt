/*
 * Exercises the job board reached from the landing banner. Jobs are seeded into AppHost's backend,
 * and the list is read back through JobsAdapter's private mValues, which holds the jobs without
 * the ad rows. The tests cover the first page and its formatting, ad rows at set positions, paging
 * by scroll, the trimmed search kept across pages, one end marker, dropped replies from an older
 * search, error dialogs when requests fail, and the add-job form.
 */
package com.brararex.busroutes

import com.brararex.busroutes.AppHost.idle
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.model.jobs.Job
import com.brararex.busroutes.views.jobs.ClickableLinkMovementMethod
import com.brararex.busroutes.views.jobs.JobsAdapter
import com.brararex.busroutes.views.jobs.JobsFragment
import com.brararex.busroutes.views.routes.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import android.app.ProgressDialog

@RunWith(RobolectricTestRunner::class)
class JobsTest {

    private lateinit var main: MainActivity

    private fun current() = AppHost.screen(main)

    /**
     * Sets main, which current() reads, so every test begins here.
     */
    private fun openJobs(): RecyclerView {
        main = AppHost.startMain()
        main.findViewById<View>(R.id.ivBannerJobsFinder).performClick()
        idle()
        assertTrue(current() is JobsFragment)
        return current().requireView().findViewById(R.id.rvJobs)
    }

    private fun contents(list: RecyclerView): List<String> = adapterJobs(list).map { it.content }

    /**
     * Reflection reaches the adapter's job list, which also holds the "-1" end marker; itemCount
     * instead counts ad rows too.
     */
    private fun adapterJobs(list: RecyclerView): List<Job> {
        val field = JobsAdapter::class.java.getDeclaredField("mValues").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return field.get(list.adapter) as List<Job>
    }

    /**
     * Gives the message of the latest alert dialog, or null if none was shown.
     */
    private fun dialogMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    private fun post(count: Int, tag: String) {
        // Jobs are numbered from 1 with three lines each; post(2, "Tailor") adds "Tailor 1" and
        // "Tailor 2", and all share one date.
        repeat(count) { AppHost.backend.jobs.add(Job("x", "$tag ${it + 1}\nFull time\nhttps://jobs.example/$it", "2026-12-01 09:30:00", "1")) }
    }

    @Test
    fun firstPageShowsWithDatesBoldFirstLinesLinksAndAdRows() {
        post(12, "Cashier")
        val list = openJobs()
        AppHost.await { list.adapter!!.itemCount.takeIf { it > 0 } }
        idle()
        assertEquals(View.GONE, current().requireView().findViewById<View>(R.id.pbLoading).visibility)
        // Twelve jobs are posted, but the first page holds ten of them plus one ad row, which
        // makes 11 rows; the spinner is gone by then.
        assertEquals(11, list.adapter!!.itemCount)

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The stored "2026-12-01 09:30:00" is shown as day/month/year: "01/12/2026".
        assertEquals("01/12/2026", row.findViewById<TextView>(R.id.tvDate).text.toString())
        val desc = row.findViewById<TextView>(R.id.tvDesc)
        // Only the first line is styled: one BOLD_ITALIC span ending after "Cashier 12", which
        // also shows the newest job is listed first.
        val bold = (desc.text as Spanned).getSpans(0, desc.text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD_ITALIC, bold.style)
        assertEquals("Cashier 12".length, (desc.text as Spanned).getSpanEnd(bold))
        assertTrue(desc.movementMethod is ClickableLinkMovementMethod)

        val adapter = list.adapter!!
        // Positions 6 and 12 are ad rows (type 1); 0, 5 and 7 are job rows.
        assertEquals(listOf(0, 0, 1, 0, 1), listOf(0, 5, 6, 7, 12).map { adapter.getItemViewType(it) })
        // Every job of the page has its row, the ad rows aside.
        val shown = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 0 }.map { position ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView.findViewById<TextView>(R.id.tvDesc).text.toString()
        }
        // Job rows are bound one by one into fresh holders, so rows off screen are checked as
        // well.
        assertEquals(contents(list), shown)
    }

    @Test
    fun searchIsTrimmedKeptWhilePagingAndTheEndGetsOneMarker() {
        post(12, "Welder")
        post(3, "Baker")
        val list = openJobs()
        AppHost.await { list.adapter!!.itemCount.takeIf { it > 0 } }
        val search = current().requireView().findViewById<SearchView>(R.id.svSearchJobs)
        // The query has spaces and lower case, yet ten Welder jobs come back, so it is trimmed and
        // matched regardless of case.
        search.setQuery("  welder ", true)
        AppHost.await { contents(list).takeIf { it.size == 10 && it.all { c -> c.startsWith("Welder") } } }

        // The list is looked up again from the current screen rather than reusing the earlier
        // reference.
        val newList = current().requireView().findViewById<RecyclerView>(R.id.rvJobs)
        idle()
        // Scrolling far past the end loads the next page; the two remaining Welders join, and no
        // Baker does, so the query is kept while paging.
        newList.scrollBy(0, 100_000)
        AppHost.await { contents(newList).takeIf { it.size >= 12 } }
        assertTrue(contents(newList).take(12).all { it.startsWith("Welder") })

        // Two more scrolls past the last page must add only one end marker: 12 jobs plus 1 marker
        // make 13 entries.
        repeat(2) {
            idle()
            newList.scrollBy(0, 100_000)
            AppHost.settle(500)
        }
        val ends = adapterJobs(newList).filter { it.id == "-1" }
        assertEquals(1, ends.size)
        assertEquals(13, adapterJobs(newList).size)

        // A job with id "-1" is the end marker; its row is bound INVISIBLE, so it takes up space
        // without showing.
        val markerAdapter = JobsAdapter(main, listOf(Job("-1", "", "")), null)
        val holder = markerAdapter.createViewHolder(newList, 0)
        markerAdapter.bindViewHolder(holder, 0)
        assertEquals(View.INVISIBLE, holder.itemView.findViewById<View>(R.id.rootLayout).visibility)

        // Clearing the query brings back jobs the search had hidden, such as the Bakers.
        search.setQuery("", false)
        AppHost.await { contents(current().requireView().findViewById(R.id.rvJobs)).takeIf { it.any { c -> c.startsWith("Baker") } } }
    }

    @Test
    fun aNewerSearchDropsTheRepliesOfTheOlderOneAndAFailedLoadSaysSo() {
        post(3, "Roofer")
        post(2, "Tailor")
        val list = openJobs()
        AppHost.await { list.adapter!!.itemCount.takeIf { it > 0 } }
        val search = current().requireView().findViewById<SearchView>(R.id.svSearchJobs)
        // Two searches in a row: only the later one's jobs may remain, newest first, even after
        // extra time for the older reply to arrive.
        search.setQuery("roofer", true)
        search.setQuery("tailor", true)
        AppHost.await { contents(list).takeIf { it.isNotEmpty() } }
        AppHost.settle(500)
        assertEquals(listOf("Tailor 2", "Tailor 1"), contents(list).map { it.substringBefore('\n') })

        // Inside servedFrom(null) the search request fails; the spinner is hidden and the alert
        // below reports the connection error.
        AppHost.servedFrom(null) {
            search.setQuery("cook", true)
            assertEquals(View.GONE, AppHost.await { current().requireView().findViewById<View>(R.id.pbLoading).visibility.takeIf { it == View.GONE } })
        }
        assertEquals(main.getString(R.string.internet_connection_error), dialogMessage())
    }

    @Test
    fun aJobIsPostedOnlyWithAllThreeFieldsAndThenListed() {
        openJobs()
        // The add-job screen opens from tvAddJobsAds; its button is enabled only once title,
        // content and contacts all have text.
        current().requireView().findViewById<View>(R.id.tvAddJobsAds).performClick()
        idle()
        val form = current().requireView()
        assertEquals("Add a job ad", main.findViewById<TextView>(R.id.tvHomeLabel).text)
        val share = form.findViewById<Button>(R.id.btAddJob)
        form.findViewById<EditText>(R.id.etJobTitle).setText("Chef")
        form.findViewById<EditText>(R.id.etJobContent).setText("Night shift")
        assertFalse(share.isEnabled)
        form.findViewById<EditText>(R.id.etJobContacts).setText("5555")
        assertTrue(share.isEnabled)

        share.performClick()
        // Waits past the "Please wait…" progress message for the result dialog; after a post the
        // fields are cleared and the button is disabled again.
        assertEquals("Your job ad was posted.", AppHost.await { dialogMessage()?.takeIf { it != "Please wait…" } })
        assertEquals("", form.findViewById<EditText>(R.id.etJobTitle).text.toString())
        assertFalse(share.isEnabled)
        // The posted content joins the three fields with newlines.
        assertEquals("Chef\nNight shift\n5555", AppHost.backend.jobs.last().content)

        // A post that can't reach the server takes the wait away, says so and keeps the fields.
        form.findViewById<EditText>(R.id.etJobTitle).setText("Cook")
        form.findViewById<EditText>(R.id.etJobContent).setText("Day shift")
        form.findViewById<EditText>(R.id.etJobContacts).setText("6666")
        AppHost.servedFrom(null) {
            share.performClick()
            AppHost.await { dialogMessage()?.takeIf { it != "Please wait…" } }
        }
        // After the failure, no progress dialog is still showing and the title is kept.
        assertEquals(main.getString(R.string.internet_connection_error), dialogMessage())
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
        assertEquals("Cook", form.findViewById<EditText>(R.id.etJobTitle).text.toString())
    }
}
