/*
 * Lets the user write a job post in three text fields and send it to the server. The fragment
 * watches all three fields as their TextWatcher and enables the share button only while none of
 * them is empty. A click joins the fields into one text and hands it to a new JobPoster, which
 * reports the result back through onJobPosted. All setup happens in onActivityCreated, when the
 * view already exists: the ad request, the activity's label, the click listener and then the
 * watchers.
 */
package com.brararex.busroutes.views.jobs

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.ViewIds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.routes.MainActivity
import com.obtavik.veiw.BaseFragment

class AddJobFragment : BaseFragment(), JobPostCallback, TextWatcher{
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Builds a new interstitial for the current activity and shows it as soon as it has loaded, so
     * the ad comes up on its own when the screen opens.
     */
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
     * The same fragment instance is registered on all three fields, so a change in any one of them
     * reruns the check in onTextChanged over all three.
     */
    private fun addTextWatchers() {
        requireView().findViewById<AppCompatEditText>(ViewIds.etJobTitle).addTextChangedListener(
            this@AddJobFragment
        )
        requireView().findViewById<AppCompatEditText>(ViewIds.etJobContent).addTextChangedListener(
            this@AddJobFragment
        )
        requireView().findViewById<AppCompatEditText>(ViewIds.etJobContacts).addTextChangedListener(
            this@AddJobFragment
        )
    }

    /**
     * The fields are cleared only after a true status; clearing them fires onTextChanged, which
     * disables the share button again. A false status keeps them for another try.
     */
    override fun onJobPosted(posted: Boolean) {
        if(posted) {
            dismissProgressDialog()
            requireView().findViewById<AppCompatEditText>(ViewIds.etJobTitle)
                .setText("")
            requireView().findViewById<AppCompatEditText>(ViewIds.etJobContent)
                .setText("")
            requireView().findViewById<AppCompatEditText>(ViewIds.etJobContacts)
                .setText("")
            showErrorDialog(getString(R.string.you_job_posted))
        } else {
            dismissProgressDialog()
            // An empty message shows the connection error.
            showErrorDialog("")
        }
    }

    /**
     * Ignores the text it is passed and reads all three fields again on each change. For example,
     * title "Driver", empty content and contacts "call me" turn the button grey and disable it;
     * filling in the content enables it in the primary color.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        val jobTitle = requireView().findViewById<AppCompatEditText>(ViewIds.etJobTitle).text
        val jobContent = requireView().findViewById<AppCompatEditText>(ViewIds.etJobContent).text
        val jobContacts = requireView().findViewById<AppCompatEditText>(ViewIds.etJobContacts).text
        val btnShare = requireView().findViewById<Button>(ViewIds.btAddJob)
        if(jobTitle!!.isEmpty() || jobContent!!.isEmpty() || jobContacts!!.isEmpty()){
            btnShare.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.background))
            btnShare.isEnabled = false
        } else {
            btnShare.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
            btnShare.isEnabled = true
        }
    }

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * The watchers are attached last, after the click listener. Until a field changes, the button
     * keeps whatever state the layout gives it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadInterstitialAd()
        (activity as MainActivity).findViewById<TextView>(ViewIds.tvHomeLabel).text = getString(R.string.add_ads)
        requireView().findViewById<Button>(ViewIds.btAddJob).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This dialog is dismissed in onJobPosted, whatever the status.
                showProgressDialog()
                ConstAnalytics.logAddJobAds()
                val title = requireView().findViewById<AppCompatEditText>(ViewIds.etJobTitle)
                    .text.toString()
                val body = requireView().findViewById<AppCompatEditText>(ViewIds.etJobContent)
                    .text.toString()
                val contacts = requireView().findViewById<AppCompatEditText>(ViewIds.etJobContacts)
                    .text.toString()
                // Puts one field on each line, so "Driver", "Night shift" and "call me" become
                // "Driver\nNight shift\ncall me".
                val jobText = "$title\n$body\n$contacts"
                // A new JobPoster is made for each click and keeps this fragment as its callback
                // until the request completes.
                JobPoster(this@AddJobFragment).postJob(jobText)
            }
        })
        addTextWatchers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {

        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_job, container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
