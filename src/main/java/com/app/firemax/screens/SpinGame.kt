/*
 * Runs a prize wheel of ten sectors and credits the sector the wheel lands on. Pressing the spin
 * button marks the press and asks the ad helper to show an interstitial. Its answer comes back
 * through onCallBackResponse, which picks a random sector and starts the wheel toward it. When the
 * wheel reports the selected index, the listener reads that sector's amount into winDiamonds and
 * posts it as an AddDiamonds credit. update then turns the server's reply into a win dialog, a
 * try-again dialog or a toast, while data, winDiamonds and isClickableBtn carry state across these
 * callbacks.
 */
package com.app.firemax.screens

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast

import app.daltero.Webservices.AdvertisementCallback
import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.DataRequestModels.AddDiamonds
import com.app.firemax.MyApplication
import com.app.firemax.MyWheel.LuckyItem
import com.app.firemax.MyWheel.LuckyWheelView
import com.app.firemax.R
import com.app.firemax.Utility
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd

import java.util.ArrayList
import java.util.Observable
import java.util.Random

import org.json.JSONObject

class SpinGame : BaseActivity(), AdvertisementCallback {

    /**
     * Sectors are kept in wheel order, and the index chosen for the wheel is also used to read the
     * prize from this list, so the two must stay in step.
     */
    val data = ArrayList<LuckyItem>()

    var myApplication = MyApplication
    var luckyWheelView: LuckyWheelView? = null
    var serviceModel = ServiceModel()
    var token: String? = null
    /**
     * Holds the text amount of the last selected sector; it stays null until the wheel first
     * stops.
     */
    var winDiamonds: String? = null
    var fbInterstitialAd : InterstitialAd? = null
    var advertisementCallback : AdvertisementCallback? = null
    /**
     * Set by a spin button press and cleared after each ad callback, so only a callback that
     * follows a press spins the wheel.
     */
    var isClickableBtn =false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spingame)
        AudienceNetworkAds.initialize(this)
        fbInterstitialAd = InterstitialAd(this, Utility.getInterstitialID())
        fbInterstitialAd?.loadAd()
        // Set before any press so the ad helper receives this activity as its callback.
        advertisementCallback = this

        initView()
        token = myApplication.prefHelper!!.getValue(this, "token", String::class.java, "")


        // The wheel is not started here; it starts only once the ad helper calls back.
        findViewById<View>(R.id.btn_spin).setOnClickListener {
            isClickableBtn = true
            showInterstitialAdvertisement()
        }


        if (luckyWheelView != null)
            luckyWheelView!!.setLuckyRoundItemSelectedListener (object : LuckyWheelView.LuckyRoundItemSelectedListener {
                override fun LuckyRoundItemSelected(index: Int) {

                    // Index 3 gives topText "2", so 2 is posted, while an even index gives "0",
                    // which is still posted as a credit of 0.
                    winDiamonds = data[index].topText
                    val addDiamonds = AddDiamonds(token.toString(), "Spin", winDiamonds.toString(), "credit")

                    // this@SpinGame is needed because a plain this would refer to the anonymous
                    // listener object.
                    serviceModel.doPostRequest(addDiamonds, "addDiamond", this@SpinGame)

                }
            })

    }

    private fun showInterstitialAdvertisement(){
        Utility.callInterstitialAdvertisementSpin(this,advertisementCallback,fbInterstitialAd)
    }

    private fun showAlertDialogFailure(diamond: String){

        val builder = AlertDialog.Builder(this).create()
        builder.setTitle("Sorry!!!")
        builder.setMessage("You have won $diamond Diamonds, try again")
        builder.setIcon(R.drawable.ic_thumbdown)
        builder.setButton("OK"
        ) { dialogInterface, _ -> dialogInterface?.dismiss() }
        builder.show()
    }

    private fun initView() {

        luckyWheelView = findViewById(R.id.luckyWheel)
//each lucky item present each sector.
        var data1 = LuckyItem()
        // The ten sectors alternate "0" with 1 to 5, so with a uniform index half the spins win
        // nothing and each amount from 1 to 5 comes up one time in ten.
        data1.topText = "0"
        // The 0xFF literals exceed Int range and are therefore Long, so toInt() keeps the low 32
        // bits as a signed ARGB Int.
        data1.color = 0xFFFB9308.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "1"
        data1.color = 0xFFC63A14.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "0"
        data1.color = 0xFFBA0017.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "2"
        data1.color = 0xFF0E74D1.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "0"
        data1.color = 0xFFFCA20B.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "3"
        data1.color = 0xFFD50076.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "0"
        data1.color = 0xFFD70018.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "4"
        data1.color = 0xFF58156D.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "0"
        data1.color = 0xFF0F792C.toInt()
        data.add(data1)

        data1 = LuckyItem()
        data1.topText = "5"
        data1.color = 0xFF0D73C9.toInt()
        data.add(data1)

        if (luckyWheelView != null)
        // The wheel is handed the list only after all ten sectors have been added.
        luckyWheelView!!.setData(data)
        if (luckyWheelView != null)
        luckyWheelView!!.setRound(5)


    }

    override fun getModel(): Observable = serviceModel

    override fun update(o: Observable?, arg: Any?) {

        try {
            if (arg != null && arg.toString().isNotEmpty()) {

                // A reply exactly equal to this text is shown as it is, and any other reply is
                // parsed as JSON.
                if (arg.toString() == "HTTP 500 Internal Server Error")
                {
                    Utility.showToast(
                        this,
                        arg.toString(),
                        Toast.LENGTH_SHORT
                    )?.show()

                }
                else {
                    try {


                        val reader = JSONObject(arg.toString())

                        // Only an integer status of 1 counts as success, and the dialog amount
                        // comes from winDiamonds, not from the reply.
                        if (reader.get("status") == 1) {
                            // A null winDiamonds or non-numeric text throws here and is caught
                            // below, which shows the raw reply.
                            if (winDiamonds!!.toInt() > 0)
                                Utility.successDialog(this, winDiamonds.toString())
                            else
                                showAlertDialogFailure(winDiamonds!!)

                        } else {
                            Utility.showToast(
                                this,
                                reader.get("message").toString().replace("[", "").replace("]", ""),
                                Toast.LENGTH_LONG
                            )?.show()
                        }

                    } catch (e: Exception) {
                        // Catches JSON parse errors, missing keys and amount conversion failures
                        // from the block above.
                        Utility.showToast(
                            this,
                            arg.toString(),
                            Toast.LENGTH_SHORT
                        )?.show()
                    }
                }
            } else {

                // A null or empty reply is still shown as text, so null appears as the word null.
                Utility.showToast(
                    this,
                    arg.toString(),
                    Toast.LENGTH_SHORT
                )?.show()
            }
        } catch (e: Exception) {
            Utility.showToast(
                this,
                arg.toString(),
                Toast.LENGTH_SHORT
            )?.show()
        }
    }

    /**
     * Returns 0 to 9 for the ten sectors; an empty data list would make nextInt throw
     * IllegalArgumentException.
     */
    private fun getRandomIndex(): Int {
        val rand = Random()
        return rand.nextInt(data.size)
    }
    override fun onCallBackResponse(isView: Boolean) {

        // Whether the ad was shown or not, both outcomes spin the wheel to a random sector.
        if (isClickableBtn){
            if (isView){
                val index = getRandomIndex()
                if (luckyWheelView != null)
                    luckyWheelView!!.startLuckyWheelWithTargetIndex(index)
            }else{
                val index = getRandomIndex()
                if (luckyWheelView != null)
                    luckyWheelView!!.startLuckyWheelWithTargetIndex(index)
            }
        }
        // Cleared on every callback, including ones that arrive without a press.
        isClickableBtn =false
    }

}
