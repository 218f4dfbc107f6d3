package com.brararex.busroutes.views.setlocation.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.brararex.busroutes.R

/**
 * A placeholder fragment containing a simple view.
 */
class PlaceholderFragment : Fragment() {

    private lateinit var pageViewModel: PageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel::class.java)
        // When arguments exist but lack "section_number", getInt returns 0 rather than null, so
        // the fallback of 1 applies only when there are no arguments.
        pageViewModel.setSectionNumber(arguments?.getInt("section_number") ?: 1)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_set_location, container, false)
        val textView: TextView = root.findViewById(R.id.section_label)
        // LiveData delivers the current value on observe, so the label shows the section text as
        // soon as the view is created. The observer goes with this view.
        pageViewModel.text.observe(viewLifecycleOwner, SectionTextObserver(textView))
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
