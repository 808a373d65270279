/*
 * Runs password recovery. The user enters a game id, a "forgot" request returns an OTP and a
 * token, and two dialogs then collect the new password before a "reset" request is sent. Both
 * requests go through one ServiceModel and both replies arrive in update, so isReset records which
 * request was sent last and chooses how the reply is handled. The dialogs report back through the
 * OTPCallback methods this activity implements: onCallBackResponse opens the password dialog, and
 * onUpdatePassword sends the reset.
 */
package com.app.firemax.screens

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.daltero.Webservices.OTPCallback
import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.CustomDialogBox
import com.app.firemax.DataRequestModels.ForgotRequest
import com.app.firemax.DataRequestModels.ResetPasswordRequest
import com.app.firemax.PasswordSetDialogBox
import com.app.firemax.R
import com.app.firemax.Utility

import java.util.Observable

import org.json.JSONObject

/**
 * ForgotPswdScreen
 *
 * Activity screen.
 */
class ForgotPswdScreen : BaseActivity(), View.OnClickListener, OTPCallback {
    var txt_back_forgot: TextView? = null
    var img_forgot_submit: ImageView? = null
    var edt_forgot_gameid: EditText? = null

    var serviceModel = ServiceModel()

    /**
     * Set to 0 when the forgot request is sent and to 1 when onUpdatePassword sends the reset;
     * update reads it to tell the two replies apart.
     */
    var isReset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)

        initView()

        OnClickItems()

    }

    private fun OnClickItems() {
        img_forgot_submit?.setOnClickListener(this)
        txt_back_forgot?.setOnClickListener(this)
    }

    private fun initView() {

        edt_forgot_gameid = findViewById(R.id.edt_forgot_gameid)
        img_forgot_submit = findViewById(R.id.img_forgot_submit)
        txt_back_forgot = findViewById(R.id.txt_back_forgot)
        txt_back_forgot?.text = Html.fromHtml("<font color=#FFFFFF>Already Registered? </font> <font color=#FEDD18>Sign In Here</font>")

    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.img_forgot_submit -> {


                val gameID = edt_forgot_gameid!!.text.toString()

                // An empty game id puts an error on the field and moves focus there instead of
                // sending a request.
                if (gameID.length > 0) {

                    if (Utility.hasInternet(this)) {

                        // Cleared before each forgot request, so its reply is not taken for a
                        // reset reply after an earlier reset attempt.
                        isReset = 0

                        val forgotRequest = ForgotRequest(gameID)
                        serviceModel.doPostRequest(forgotRequest, "forgot", this)

                    } else {
                        val noInternetMsg = resources.getString(R.string.no_internet_connection)

                        Utility.showToast(this, noInternetMsg, Toast.LENGTH_SHORT)?.show()
                    }


                } else {
                    edt_forgot_gameid!!.error = "Please enter game id"
                    edt_forgot_gameid?.requestFocus()
                }

            }

            R.id.txt_back_forgot -> {

                finish()
            }
        }
    }

    override fun getModel(): Observable {

        return serviceModel
    }

    override fun update(o: Observable?, arg: Any?) {
        try {

            if (arg != null && arg.toString().length > 0) {
                val mainObj = JSONObject(arg.toString())

                val status = mainObj.get("status")
                // status is read as Any, so only an integer 1 counts as success; any other value
                // shows the server message.
                if (status == 1) {

                    if (isReset == 1) {

                        Utility.showToast(this, "Password updated successfully!!!", Toast.LENGTH_SHORT)?.show()

                        // The login screen is started without finishing this activity, so this
                        // screen stays on the back stack.
                        val intent = Intent(this, LoginScreen::class.java)
                        startActivity(intent)

                    } else {
                        isReset = 0

                        val data = mainObj.getJSONObject("data")
                        // The values under "OPT" and "token" go to CustomDialogBox, which passes
                        // them back through onCallBackResponse.
                        val otp = data.get("OPT").toString()
                        val token = data.get("token").toString()

                        CustomDialogBox(otp, token, this, this).show()
                    }

                } else {

                    // Square brackets are stripped from the message, so "[Invalid game id]" is
                    // shown as "Invalid game id".
                    val msg = mainObj.get("message").toString().replace("[", "").replace("]", "")

                    Utility.showToast(this, msg, Toast.LENGTH_SHORT)?.show()
                }
            } else {
                Utility.showToast(this, arg.toString(), Toast.LENGTH_SHORT)?.show()
            }

        } catch (ex: Exception) {
            // A reply that is not JSON, or that lacks an expected key, lands here and is shown as
            // its raw text.
            Utility.showToast(this, arg.toString(), Toast.LENGTH_SHORT)?.show()
        }


    }

    override fun onCallBackResponse(otp: String, token: String) {
        PasswordSetDialogBox(otp, token, this, this).show()
    }

    /**
     * Both token and password must be non-null, because the !! operators throw on null before any
     * request is sent.
     */
    override fun onUpdatePassword(otp: String?, token: String?, password: String?) {

        isReset = 1

        val updatePassword = ResetPasswordRequest(token!!, password!!)
        serviceModel.doPostRequest(updatePassword, "reset", this)

    }
}
