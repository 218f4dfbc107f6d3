/*
 * Common ViewModel parent for the app's screens; adds no behavior.
 */
package com.brararex.busroutes.views.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {}
