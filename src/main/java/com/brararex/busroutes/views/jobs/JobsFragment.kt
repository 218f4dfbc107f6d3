/*
 * Shows a paged, searchable list of jobs from the server, with a button that opens the add-job
 * screen. fetchJobs asks a JobsLoader for one page. Page 1 makes a new adapter and empties the
 * shared jobs list, while later pages come from the endless-scroll listener and are appended. Each
 * reply is checked against the adapter that was current when it was requested, so only replies for
 * the visible list reach onJobsLoaded or onJobsLoadFailed. The root view is kept when the view is
 * recreated, and onViewCreated returns early once an adapter exists, so the ad, the setup and the
 * first fetch run once per fragment instance.
 */
package com.brararex.busroutes.views.jobs

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.jobs.Job
import app.model.jobs.JobsResponse
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.routes.MainActivity
import com.obtavik.veiw.BaseFragment
import unnamed.EndlessScrollListener

class JobsFragment : BaseFragment(), JobsLoadListener {
    /**
     * Replaced on every page-1 fetch; its identity marks which list a pending reply belongs to.
     */
    private var adapter : JobsAdapter? = null
    private lateinit var interstitialAd : InterstitialAd
    /**
     * Cached so that later onCreateView calls return the same view tree, with its adapter and
     * listeners still attached.
     */
    private var rootView : View? = null
    /**
     * Set from the host context in onAttach and passed to each new adapter; it is null after
     * onDetach.
     */
    private var listener: OnJobSelectedListener? = null
    /**
     * Holds the last submitted search, trimmed. Load-more uses it too, so later pages follow the
     * same query.
     */
    private var searchQuery = ""
    /**
     * Shared with the adapter; cleared when page 1 is requested and appended on every response
     * for the list shown.
     */
    private val jobs = ArrayList<Job>()

    private fun loadInterstitialAd() {
        interstitialAd = InterstitialAd(activity)
        interstitialAd.adUnitId = getString(R.string.admob_unit_id_interstitial)
        interstitialAd.loadAd(AdRequest.Builder().build())
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                interstitialAd.show()
            }

            override fun onAdClosed() {
            }
        }
    }

    /**
     * section is the page number, starting at 1. Page 1 shows the large spinner, builds a new
     * adapter and scroll listener and clears jobs. Any other page shows the small spinner and
     * keeps what is already loaded.
     */
    private fun fetchJobs(section : Int, query: String){

        if(section == 1) {
            requireView().findViewById<ProgressBar>(ViewIds.pbLoading).visibility = View.VISIBLE
            setupRecyclerView()
            jobs.clear()
        } else {
            requireView().findViewById<ProgressBar>(ViewIds.pbLoadingSmall).visibility = View.VISIBLE
        }

        // A reply for a list that a newer search has replaced since is dropped.
        val list = adapter
        JobsLoader(object : JobsLoadListener {
            override fun onJobsLoaded(response: JobsResponse) {
                if (list == adapter) this@JobsFragment.onJobsLoaded(response)
            }

            override fun onJobsLoadFailed() {
                if (list == adapter) this@JobsFragment.onJobsLoadFailed()
            }
        }).loadJobs(section, query)
    }

    /**
     * Installs a new layout manager, adapter and EndlessScrollListener. setOnScrollListener keeps
     * only one listener, so the previous scroll listener is replaced.
     */
    private fun setupRecyclerView(){
        requireView().findViewById<RecyclerView>(ViewIds.rvJobs).layoutManager = LinearLayoutManager(
            context
        )
        adapter = JobsAdapter(
            requireContext(),
            jobs,
            listener
        )
        requireView().findViewById<RecyclerView>(ViewIds.rvJobs).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.rvJobs).setOnScrollListener(
            object : EndlessScrollListener(
                requireView().findViewById<RecyclerView>(ViewIds.rvJobs).layoutManager as LinearLayoutManager
            ) {
                override fun onLoadMore(page: Int) {
                    Log.e(EndlessScrollListener.TAG, "onLoadMore: $page")
                    // Passes the page number from the scroll listener straight to fetchJobs,
                    // together with the current query.
                    fetchJobs(page, searchQuery)
                }
            })
    }

    private fun setupSearchView(){

        requireView().findViewById<SearchView>(ViewIds.svSearchJobs).setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextChange(newText: String): Boolean {

                // Clearing the box reloads the unfiltered first page. Other typing does nothing
                // until the query is submitted.
                if (newText.isEmpty()){
                    searchQuery = ""
                    fetchJobs(1, searchQuery)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Trimmed, so " bus " and "bus" send the same query.
                searchQuery = query.trim()
                fetchJobs(1, searchQuery)
                ConstAnalytics.logSearchJob()
                return true
            }

        })
    }

    override fun onJobsLoaded(response: JobsResponse) {
        // The reply can arrive after the view is gone. In that case the lookup returns null and
        // the method stops before requireView, which would throw.
        if(view?.findViewById<ProgressBar>(ViewIds.pbLoading) == null) return
        requireView().findViewById<ProgressBar>(ViewIds.pbLoading).visibility = View.GONE
        requireView().findViewById<ProgressBar>(ViewIds.pbLoadingSmall).visibility = View.GONE
        jobs.addAll(response.jobs)
        // An empty page marks the end of the list with a "-1" entry, added only once
        if(response.jobs.isEmpty() && jobs.isNotEmpty()){
            // For example, pages of 10, 5 and 0 jobs: the empty page adds a marker Job with empty
            // text, making 16 entries. A further empty page finds the marker last and adds
            // nothing. An empty first page with no jobs adds no marker at all.
            val jobTest = jobs[jobs.size-1]
            if(jobTest.id != "-1") {
                val job = Job("-1", "","")
                jobs.add(job)
            }
        }

        adapter?.notifyDataSetChanged()

    }

    override fun onJobsLoadFailed() {
        // The same check as in onJobsLoaded, so a late failure after the view is gone shows no
        // dialog.
        if(view?.findViewById<ProgressBar>(ViewIds.pbLoading) == null) return
        requireView().findViewById<ProgressBar>(ViewIds.pbLoading).visibility = View.GONE
        requireView().findViewById<ProgressBar>(ViewIds.pbLoadingSmall).visibility = View.GONE
        // An empty message shows the connection error.
        showErrorDialog("")
    }

    /**
     * Fails at once if the host activity cannot take job selections, because the adapter needs
     * that listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnJobSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        if (rootView == null) {
            // Inflated only once per fragment instance; attachToRoot is false, so the fragment
            // manager adds it to the container.
            rootView = inflater.inflate(R.layout.fragment_jobs_list, container, false)
        }



        return rootView
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Sets the activity's shared header each time the fragment starts: it shows the jobs label and
     * hides the stops label.
     */
    override fun onStart() {
        super.onStart()
        (activity as MainActivity).findViewById<TextView>(ViewIds.tvHomeLabel).text = getString(R.string.jobs)
        (activity as MainActivity).findViewById<TextView>(ViewIds.tvHomeLabel).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<TextView>(ViewIds.tvViewStops).visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A reused view already has its adapter, listeners and data, so setup stops here.
        if(adapter != null)
            return

        loadInterstitialAd()
        setupRecyclerView()
        requireView().findViewById<AppCompatButton>(ViewIds.tvAddJobsAds).setOnClickListener(
            NavigateToAddJobListener.instance
        )
        // The first page is fetched before the search view is wired; searchQuery is still empty on
        // a fresh instance.
        fetchJobs(1, searchQuery)
        setupSearchView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Implemented by the host activity and handed to each JobsAdapter; the signature allows a null
     * job.
     */
    interface OnJobSelectedListener {
        fun onJobSelected(job: Job?)
    }

    init {
        JobsFragment::class.java.simpleName
    }
}
