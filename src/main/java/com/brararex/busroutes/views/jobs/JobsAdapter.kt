/*
 * Shows jobs in a RecyclerView with a banner ad row mixed in after every run of jobs. Each
 * position gets a view type, 0 for a job card and 1 for an ad. onCreateViewHolder inflates the
 * matching layout. onBindViewHolder finds the job index by subtracting the ad rows above the
 * position. A tapped card carries its job in the view tag, and the shared click listener hands
 * that job to the fragment's listener.
 */
package com.brararex.busroutes.views.jobs

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.brararex.busroutes.R
import app.ViewIds
import app.model.jobs.Job as JobItem
import com.brararex.busroutes.utils.AndroidUtils

class JobsAdapter (context: Context, private val mValues: List<JobItem>, private val listener : JobsFragment.OnJobSelectedListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Runs each time an adapter is constructed, so the ads SDK is set up before any ad row is
        // bound.
        MobileAds.initialize(context,  context.getString(R.string.admob_app_id))
    }
    /**
     * One listener is shared by all job rows, and it depends on onBindViewHolder storing each
     * row's job in the view tag first. With a null listener, a tap does nothing.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val item = view.tag as JobItem
        listener?.onJobSelected(item)
    }

    private fun loadAd(context: Context, view : AdView?){
        val adRequest: AdRequest = AdRequest.Builder().build()
        // If the layout has no ad view, adView is null and the safe call skips the request.
        view?.loadAd(adRequest)
    }

    inner class AdViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val adView: AdView? = mView.findViewById(ViewIds.adView)
    }

    inner class JobViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val dateView: TextView = mView.findViewById<AppCompatTextView>(ViewIds.tvDate)
        val descView: TextView = mView.findViewById<AppCompatTextView>(ViewIds.tvDesc)
        val rootLayout: CardView = mView.findViewById(ViewIds.rootLayout)
    }

    override fun getItemCount(): Int {
        // Jobs plus their ad rows: the first ad follows six jobs, each later one five, so 7 jobs
        // take 8 rows.
        return mValues.size + (mValues.size - 2) / 5
    }

    // Every sixth position after the first shows an ad instead of a job.
    override fun getItemViewType(position: Int): Int {
        // Example: positions 6, 12 and 18 are ads, and the jobs move down past them.
        return if( position > 0 && position % 6 == 0){
            1

        }else{
            0
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {

            0 -> {
                val jobHolder = viewHolder as JobViewHolder;
                // The ad rows above this one hold no job: row 7 shows job 6.
                val item = mValues[position - position / 6];
                // Reformats the stored timestamp pattern into day/month/year for display.
                jobHolder.dateView.text = AndroidUtils.convertDateFormat(item.createdDate, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
                // The first line of the content is set in bold italic as a heading. For
                // "Driver\nFull time" the span covers characters 0 to 6. Empty content gives a
                // span of length 0.
                val paraArray = item.content.split("\n")
                var firstPara = 0
                if(paraArray.isNotEmpty()){
                    firstPara = paraArray[0].length
                }
                val str = SpannableStringBuilder(item.content)
                str.setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, firstPara, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                jobHolder.descView.setText(str);
                // Holders are recycled, so both branches must set visibility or a hidden card
                // could stay hidden. INVISIBLE keeps the card's space in the list.
                if(item.status == "-1"){
                    jobHolder.rootLayout.visibility = View.INVISIBLE;
                }else{
                    jobHolder.rootLayout.visibility = View.VISIBLE;
                }

                with(viewHolder.itemView) {
                    tag = item
                    setOnClickListener(itemClickListener)
                }

                jobHolder.descView.setMovementMethod(ClickableLinkMovementMethod.getInstance());

            }

            1 -> {
                val adHolder = viewHolder as AdViewHolder;
                // A new ad request is made every time an ad row is bound, including when it
                // scrolls back into view.
                loadAd(viewHolder.itemView.context, adHolder.adView);
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder : RecyclerView.ViewHolder?;
        // Any view type other than 0 gets the ad layout.
        if (viewType != 0){
            val adView = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_jobs_item_native_ads, parent, false);
            holder = AdViewHolder(adView);
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_jobs_item, parent, false)
            holder = JobViewHolder(view);
        }
        return holder;

    }

}
