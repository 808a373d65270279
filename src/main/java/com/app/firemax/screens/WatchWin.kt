/*
 * Shows five buttons that each play a Facebook interstitial ad and, when the ad callback reports
 * it was viewed, post a random diamond credit to the server. onCreate loads the ad and reads the
 * saved token, a click hands the ad to Utility, onCallBackResponse draws the amount and sends the
 * request, and update reads the reply and shows a dialog or toast. The drawn amount is kept in
 * random between the request and the reply.
 */
package com.app.firemax.screens

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import app.daltero.Webservices.AdvertisementCallback
import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.DataRequestModels.AddDiamonds
import com.app.firemax.MyApplication
import com.app.firemax.R
import com.app.firemax.Utility
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd

import java.util.Observable
import java.util.Random

import org.json.JSONObject

class WatchWin : BaseActivity(), AdvertisementCallback {
    var btn_watch_win1: Button? = null
    var btn_watch_win2: Button? = null
    var btn_watch_win3: Button? = null
    var btn_watch_win4: Button? = null
    var btn_watch_win5: Button? = null
    var fbInterstitialAd: InterstitialAd? = null
    var advertisementCallback: AdvertisementCallback? = null
    var gameId: String? = null
    var token: String? = null
    var myApplication: MyApplication.Companion = MyApplication
    /**
     * Set in onCallBackResponse and read in update, so the dialog shows the amount that was sent.
     */
    var random:Int? = 0
    var isClickableBtn = true
    var serviceModel: ServiceModel = ServiceModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watchwin)

        // The Audience Network SDK is initialised before the ad object is built, and loadAd runs
        // here so the ad can already be loaded when a button is pressed.
        AudienceNetworkAds.initialize(this@WatchWin)
        fbInterstitialAd = InterstitialAd(this@WatchWin, Utility.getInterstitialID())
        fbInterstitialAd?.loadAd()

        initView()

        advertisementCallback = this@WatchWin
        // Both keys fall back to the given default when nothing is stored.
        gameId = myApplication.prefHelper!!.getValue(this@WatchWin, "game_id", String::class.java, "")
        token = myApplication.prefHelper!!.getValue(this@WatchWin, "token", String::class.java, "")
    }

    private fun initView() {
        btn_watch_win1 = findViewById(R.id.btn_watch_win1)
        btn_watch_win2 = findViewById(R.id.btn_watch_win2)
        btn_watch_win3 = findViewById(R.id.btn_watch_win3)
        btn_watch_win4 = findViewById(R.id.btn_watch_win4)
        btn_watch_win5 = findViewById(R.id.btn_watch_win5)

        btn_watch_win1?.setOnClickListener {
            showInterstitialAdvertisement()
        }

        btn_watch_win2?.setOnClickListener {
            showInterstitialAdvertisement()
        }

        btn_watch_win3?.setOnClickListener {
            showInterstitialAdvertisement()
        }

        btn_watch_win4?.setOnClickListener {
            showInterstitialAdvertisement()
        }

        btn_watch_win5?.setOnClickListener {
            showInterstitialAdvertisement()
        }

    }

    /**
     * All five buttons share this path and the same fbInterstitialAd instance.
     */
    private fun showInterstitialAdvertisement() {
        isClickableBtn = false
        Utility.callInterstitialAdvertisement(this@WatchWin, advertisementCallback, fbInterstitialAd)

    }

    /**
     * Returns the same ServiceModel instance that sends the diamond request in onCallBackResponse.
     */
    override fun getModel(): Observable {
        return serviceModel
    }

    override fun onCallBackResponse(isView: Boolean) {
        if (isView) {
           // Reward of 0 to 5 diamonds for a watched ad
           random = Random().nextInt(6)
            // nextInt(6) yields 0 to 5 inclusive; for example, 3 is sent as the string "3" with
            // type "credit" and source "Watch".
            val addDiamonds = AddDiamonds(token.toString(), "Watch", random.toString(), "credit")
            // The activity is passed as the receiver, and the server reply is handled in update.
            serviceModel.doPostRequest(addDiamonds, "addDiamond", this@WatchWin)
            isClickableBtn = true
        } else {
            isClickableBtn = true
        }
    }

    /**
     * Used only when the drawn amount is 0, so the message reads "You have won 0 Diamonds, try
     * again".
     */
    private fun showAlertDialogFailure(diamonds: String) {
        val alertDialog: AlertDialog = AlertDialog.Builder(this@WatchWin).create()
        alertDialog.setTitle("Sorry!!!")
        alertDialog.setMessage("You have won " + diamonds + " Diamonds, try again")
        alertDialog.setIcon(R.drawable.ic_thumbdown)
        alertDialog.setButton("OK", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        })

        alertDialog.show()
    }

    override fun update(o: Observable?, arg: Any?) {
        try {
            // A null or empty reply skips parsing and is toasted as its text, for example "null".
            if (arg != null && arg.toString().length > 0) {
                val json_response = JSONObject(arg.toString())
                val response_status: Any = json_response["status"]

                // A status of 1 with random 3 opens the success dialog with "3". A status stored
                // as the string "1" does not equal the Int 1 and falls to the else branch.
                if (response_status == 1) {
                    if (random!!>0){
                        Utility.successDialog(this@WatchWin, random.toString())
                    }else{
                        showAlertDialogFailure(random.toString())
                    }
                } else {
                    // Brackets are stripped, so a message of ["Invalid token"] is shown as
                    // "Invalid token".
                    var msg =
                        json_response["message"].toString().replace("[", "").replace("]", "")
                    Utility.showToast(this@WatchWin, msg, Toast.LENGTH_LONG)?.show()
                }
            } else {
                Utility.showToast(this@WatchWin, arg.toString(), Toast.LENGTH_SHORT)?.show()
            }
        } catch (e: Exception) {
            // Invalid JSON or a missing "status" key makes JSONObject throw, and the raw reply is
            // toasted instead.
            Utility.showToast(this@WatchWin, arg.toString(), Toast.LENGTH_SHORT)?.show()
        }
    }
}
