/*
 * Copies each string the observed LiveData emits into the given TextView; a null value clears the
 * text.
 */
package com.brararex.busroutes.views.setlocation.ui.main

import android.widget.TextView
import androidx.lifecycle.Observer

internal class SectionTextObserver(private val textView: TextView) : Observer<String?> {
    override fun onChanged(s: String?) {
        textView.text = s
    }
}
