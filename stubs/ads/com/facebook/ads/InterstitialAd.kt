/*
 * Stand-in for the ad network's SDK, which no package registry serves. It holds just what the
 * app calls: initialising the network, loading an interstitial ad, showing it and hearing that
 * it was closed. An ad is filled at once; showing it reports it closed.
 */
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    fun initialize(context: Context) {
    }
}

interface InterstitialAdListener {
    fun onInterstitialDismissed(ad: InterstitialAd)
}

class InterstitialAd(context: Context, placementId: String) {
    private var loaded = false
    private var listener: InterstitialAdListener? = null

    fun loadAd() {
        loaded = true
    }

    fun isAdLoaded(): Boolean = loaded

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    fun show() {
        if (!loaded) return
        loaded = false
        listener?.onInterstitialDismissed(this)
    }
}
