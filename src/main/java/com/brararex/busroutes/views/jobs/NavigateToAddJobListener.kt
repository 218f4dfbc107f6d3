/*
 * One shared click handler that goes from the jobs list to the add-job screen through the clicked
 * view's navigation controller.
 */
package com.brararex.busroutes.views.jobs

import android.view.View
import androidx.navigation.Navigation
import com.brararex.busroutes.R

internal class NavigateToAddJobListener : View.OnClickListener{
    override fun onClick(view: View?) {
        Navigation.findNavController(view!!).navigate(R.id.action_jobsFragment_to_addJobFragment)
    }

    companion object {
        internal val instance = NavigateToAddJobListener()
    }
}
