/*
 * Creates the shared PreferenceHelper held in the companion when the process starts, then
 * initializes the ads SDK.
 */
package com.app.firemax

import android.app.Application
import com.facebook.ads.AudienceNetworkAds

class MyApplication : Application() {

    companion object {
        var prefHelper: PreferenceHelper? = null
    }

    override fun onCreate() {
        super.onCreate()
        prefHelper = PreferenceHelper(this)

        AudienceNetworkAds.initialize(this)
    }
}
