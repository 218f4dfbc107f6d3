/*
 * Landing screen that shows two banner images, one for the bus finder and one for the jobs finder.
 * A tap on a banner logs an analytics event, then navigates to the maps or jobs destination
 * through the navigation controller. Views are looked up in onActivityCreated, which runs after
 * onCreateView has inflated the layout, so requireView does not throw there. onStart hides the
 * home label on the host activity.
 */
package com.brararex.busroutes.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import app.ViewIds
import com.bumptech.glide.Glide
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.views.routes.MainActivity

class LandingPageFragment : Fragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_landing_page, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    val viewModel = ViewModelProviders.of(this).get(LandingPageViewModel::class.java)

    // The listeners are attached before the images load, so the banners respond to taps even while
    // Glide is still fetching.
    requireView().findViewById<AppCompatImageView>(ViewIds.ivBannerBusFinder).setOnClickListener(BusFinderClickListener())
    requireView().findViewById<AppCompatImageView>(ViewIds.ivBannerJobsFinder).setOnClickListener(JobsFinderClickListener())

    // Glide.with(this) ties the request to the fragment lifecycle. dontAnimate shows the drawable
    // without a fade-in.
    Glide.with(this)
            .load(R.drawable.banner_routes1)
        .dontAnimate()
            .into(requireView().findViewById<AppCompatImageView>(ViewIds.ivBannerBusFinder))

    Glide.with(this)
            .load(R.drawable.banner_jobs1)
        .dontAnimate()
            .into(requireView().findViewById<AppCompatImageView>(ViewIds.ivBannerJobsFinder))

  }

  /**
   * The host must be MainActivity; any other host makes this cast throw ClassCastException.
   */
  override fun onStart() {
    super.onStart()
    (activity as MainActivity).hideHomeLabel()
  }

  /**
   * This is a nested class, not an inner class, so it holds no reference to the fragment. It finds
   * the navigation controller from the clicked view.
   */
  private class BusFinderClickListener : View.OnClickListener {
    override fun onClick(v: View) {
      ConstAnalytics.logOpenBusFinder()
      Navigation.findNavController(v).navigate(R.id.action_landingPageFragment_to_mapsFragment)
    }
  }
  private class JobsFinderClickListener : View.OnClickListener {
    override fun onClick(v: View) {
      ConstAnalytics.logOpenJobFinder()
      Navigation.findNavController(v).navigate(R.id.action_landingPageFragment_to_jobsFragment)
    }
  }
}
