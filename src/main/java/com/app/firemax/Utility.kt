package com.app.firemax

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.Window
import android.widget.ProgressBar
import android.widget.Toast

import app.daltero.Webservices.AdvertisementCallback

import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Shared helpers of the screens: connectivity, progress and message dialogs, toasts and the
 * interstitial advertisement.
 */
object Utility {

    fun hasInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun progressDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(context))
        return dialog
    }

    /**
     * Makes the toast; the caller shows it.
     */
    fun showToast(context: Context, message: String, duration: Int): Toast? {
        return Toast.makeText(context, message, duration)
    }

    fun successDialog(context: Context, diamonds: String) {
        AlertDialog.Builder(context)
            .setTitle("Congratulations!!!")
            .setMessage("You have won $diamonds Diamonds")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun getInterstitialID(): String {
        return "interstitial_placement"
    }

    /**
     * Shows the ad when one is loaded and calls back true once it was closed, then loads the
     * next one; calls back false when none could be shown.
     */
    fun callInterstitialAdvertisement(activity: Activity, callback: AdvertisementCallback?, interstitialAd: InterstitialAd?) {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            callback?.onCallBackResponse(false)
            return
        }
        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: InterstitialAd) {
                callback?.onCallBackResponse(true)
                ad.loadAd()
            }
        })
        interstitialAd.show()
    }

    fun callInterstitialAdvertisementSpin(activity: Activity, callback: AdvertisementCallback?, interstitialAd: InterstitialAd?) {
        callInterstitialAdvertisement(activity, callback, interstitialAd)
    }
}
