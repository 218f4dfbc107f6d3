package com.brararex.busroutes.views.setlocation.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

/**
 * Contains method for setting section of the page and what data should be display on it
 */

class PageViewModel : ViewModel() {

    private val _index = MutableLiveData<Int>()
    /**
     * Derived from _index, so setting 3 emits "Hello world from section: 3". Nothing is emitted
     * until a section number is set.
     */
    val text: LiveData<String> = Transformations.map(_index) {
        "Hello world from section: $it"
    }

    fun setSectionNumber(index: Int) {
        _index.value = index
    }
}
