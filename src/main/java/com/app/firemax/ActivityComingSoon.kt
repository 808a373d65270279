/*
 * Shows the coming-soon layout and requests an interstitial ad as soon as the screen opens.
 * onCreate initializes the Audience Network SDK, builds and loads an InterstitialAd from Utility's
 * id, registers itself as callback, then hands both to Utility.callInterstitialAdvertisement.
 */
package com.app.firemax

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.daltero.Webservices.AdvertisementCallback

import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd

class ActivityComingSoon : AppCompatActivity(), AdvertisementCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comingsoon)
        AudienceNetworkAds.initialize(this)
        fbInterstitialAd = InterstitialAd(this, Utility.getInterstitialID())
        if (fbInterstitialAd != null)
            fbInterstitialAd!!.loadAd()
        // Set before showInterstitialAdvertisement so the helper receives a non-null callback.
        advertisementCallback = this
        showInterstitialAdvertisement();
    }

    private fun showInterstitialAdvertisement() {
        Utility.callInterstitialAdvertisement(this, advertisementCallback, fbInterstitialAd)
    }

    var fbInterstitialAd: InterstitialAd? = null
    var advertisementCallback: AdvertisementCallback? = null
    /**
     * Left empty, so whether the ad was shown changes nothing on this screen.
     */
    override fun onCallBackResponse(isView: Boolean) {

    }
}
