/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.brararex.busroutes.views

import androidx.lifecycle.ViewModel

class LandingPageViewModel : ViewModel()
