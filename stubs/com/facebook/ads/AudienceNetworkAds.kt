// Stand-in for Facebook's Audience Network SDK (not served here): an ad service, not rebuilt.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
