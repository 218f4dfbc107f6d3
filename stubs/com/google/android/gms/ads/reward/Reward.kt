// Stand-in for Google Mobile Ads' rewarded video (not served here): it loads at once, and showing it
// opens and closes it with no reward.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mainHandler

interface RewardItem

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(reward: RewardItem)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd internal constructor() {
    private var listener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener?) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, request: AdRequest) {
        mainHandler.post {
            isLoaded = true
            listener?.onRewardedVideoAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        listener?.onRewardedVideoAdOpened()
        // Neither onRewardedVideoStarted nor onRewardedVideoCompleted is called here, though the
        // SDK calls them while and after it plays the video.
        mainHandler.post { listener?.onRewardedVideoAdClosed() }
    }

    fun pause(context: Context) {}
    fun resume(context: Context) {}
    fun destroy(context: Context) {}
}
