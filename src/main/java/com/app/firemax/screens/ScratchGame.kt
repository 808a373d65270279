/*
 * Runs a scratch-card round that credits a random diamond amount to the user. On creation it loads
 * and requests an interstitial ad, fixes the prize before anything is shown, and sets the card's
 * hidden images to match that prize. When the card is fully scratched, onScratchComplete posts the
 * prize as an AddDiamonds credit through serviceModel. The server's reply arrives in update, which
 * shows a win dialog, a try-again dialog or a toast. The prize, the serviceRunning flag and the
 * token are shared between these steps.
 */
package com.app.firemax.screens

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.daltero.Webservices.AdvertisementCallback
import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.DataRequestModels.AddDiamonds
import com.app.firemax.MyApplication
import com.app.firemax.R
import com.app.firemax.ScratchLayout.ScratchCardLayout
import com.app.firemax.ScratchLayout.ScratchListener
import com.app.firemax.Utility
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd

import java.util.Observable
import java.util.Random

import org.json.JSONObject

class ScratchGame : BaseActivity(), ScratchListener, AdvertisementCallback{
    var myApplication = MyApplication
    var scratchCard: ScratchCardLayout? = null
    var img_diamond_trophy: ImageView? = null
    var img_diamond_scratch_success: ImageView? = null
    var img_diamond_scratch_fail: ImageView? = null
    var txt_diamond_scratch: TextView? = null
    var btn_scratch: Button? = null
    var serviceModel = ServiceModel()
    var token: String? = null
    /**
     * The prize is drawn once per activity instance, and a new draw happens only when the button
     * recreates the activity.
     */
    var random: Int? = 0
    /**
     * True while an addDiamond request is in flight, so a repeated completion event cannot post
     * the same prize twice.
     */
    var serviceRunning: Boolean = false
    var fbInterstitialAd : InterstitialAd? = null
    var advertisementCallback : AdvertisementCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scratch)
        AudienceNetworkAds.initialize(this)
        fbInterstitialAd = InterstitialAd(this, Utility.getInterstitialID())
        fbInterstitialAd?.loadAd()
        // Must be set before showInterstitialAdvertisement, because the ad helper is handed this
        // field.
        advertisementCallback = this
        showInterstitialAdvertisement()
        // number of diamonds behind the card, 0 to 5
        random = Random().nextInt(6)

        initView()
        // Falls back to an empty string when no token is stored; it is read after initView but
        // used only once scratching completes.
        token = myApplication.prefHelper!!.getValue(this, "token", String::class.java, "")

    }

    private fun showInterstitialAdvertisement(){
        Utility.callInterstitialAdvertisementSpin(this,advertisementCallback,fbInterstitialAd)
    }

    private fun initView() {

        scratchCard = findViewById(R.id.scratchCard)
        img_diamond_trophy = findViewById(R.id.img_diamond_scratch_success)
        img_diamond_scratch_success = findViewById(R.id.img_diamond_scratch_success)
        img_diamond_scratch_fail = findViewById(R.id.img_diamond_scratch_fail)
        txt_diamond_scratch = findViewById(R.id.txt_diamond_scratch)
        btn_scratch = findViewById(R.id.btn_scratch)

        if (scratchCard != null)
        scratchCard!!.setScratchListener(this)

        // A prize of 1 to 5 reveals the success image under the card, while 0 reveals the failure
        // image and hides the text; for example, random = 0 leaves only img_diamond_scratch_fail
        // visible.
        if (random!! > 0) {
            if (img_diamond_trophy != null)
            img_diamond_trophy!!.visibility = View.VISIBLE

            if (img_diamond_scratch_success != null)
            img_diamond_scratch_success!!.visibility = View.VISIBLE

            if (img_diamond_scratch_fail != null)
            img_diamond_scratch_fail!!.visibility = View.GONE
        }
        else{
            if (img_diamond_trophy != null)
                img_diamond_trophy!!.visibility = View.GONE

            if (img_diamond_scratch_success != null)
            img_diamond_scratch_success!!.visibility = View.GONE

            if (txt_diamond_scratch != null)
                txt_diamond_scratch!!.visibility = View.GONE

            if (img_diamond_scratch_fail != null)
                img_diamond_scratch_fail!!.visibility = View.VISIBLE
        }

        // Another round begins by starting a fresh ScratchGame and finishing this one, which gives
        // a new random prize and a new ad request.
        if(btn_scratch != null)
            btn_scratch!!.setOnClickListener{
            val intent = Intent(this, ScratchGame::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Left empty, so the ad outcome does not gate the scratch card.
     */
    override fun onCallBackResponse(isView: Boolean) {

    }

    override fun onScratchProgress(
        scratchCardLayout: ScratchCardLayout,
        atLeastScratchedPercent: Int
    ) {

    }

    override fun onScratchStarted() {

    }

    /**
     * Sends at most one credit request at a time, and the amount sent is the prize already
     * revealed under the card, even when it is 0.
     */
    override fun onScratchComplete() {

        if (!serviceRunning)
        {
            serviceRunning = true
            val addDiamonds = AddDiamonds(token.toString(), "Scratch", random.toString(), "credit")
            serviceModel.doPostRequest(addDiamonds, "addDiamond", this)
        }

    }

    /**
     * Used for a zero prize after a successful request, so the message carries the amount, such as
     * 0 Diamonds.
     */
    private fun showAlertDialogFailure(diamond: String){

        val builder = AlertDialog.Builder(this).create()
        builder.setTitle("Sorry!!!")
        builder.setMessage("You have won $diamond Diamonds, try again")
        builder.setIcon(R.drawable.ic_thumbdown)
        builder.setButton("OK"
        ) { dialogInterface, _ -> dialogInterface?.dismiss() }
        builder.show()
    }

    override fun getModel(): Observable = serviceModel

    override fun update(o: Observable?, arg: Any?) {

        // Cleared before parsing so that a failed or rejected request still allows another post.
        serviceRunning = false

        try {
            if (arg != null && arg.toString().isNotEmpty()) {


                val reader = JSONObject(arg.toString())

                // Only an integer status of 1 counts as success; a string "1" or any other value
                // falls through to the message toast.
                if (reader.get("status") == 1) {
                    // The prize comes from the locally drawn value, not from the reply, so random
                    // = 3 gives the text "You have won 3 Diamond".
                    if (random!! > 0)
                    {
                        if (txt_diamond_scratch != null)
                            txt_diamond_scratch?.visibility = View.VISIBLE

                        if (txt_diamond_scratch != null)
                            txt_diamond_scratch?.text = "You have won $random Diamond"

                        Utility.successDialog(this, random.toString())
                    }
                    else{

                        showAlertDialogFailure(random.toString())
                    }

                } else {
                    // Square brackets are stripped from the message text before it is shown; all
                    // other characters are kept.
                    Utility.showToast(
                        this,
                        reader.get("message").toString().replace("[", "").replace("]", ""),
                        Toast.LENGTH_LONG
                    )?.show()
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
            // Any parse or lookup failure, such as a missing status key, shows the raw reply
            // instead.
            Utility.showToast(
                this,
                arg.toString(),
                Toast.LENGTH_SHORT
            )?.show()
        }
    }
}
