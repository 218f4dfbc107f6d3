/*
 * Reports the device model, the OS release and a fixed "Android" OS type.
 */
package com.brararex.busroutes.utils

import android.os.Build

object DeviceInfo {

    fun getModel(): String = Build.MODEL

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getOsType(): String = "Android"

}
