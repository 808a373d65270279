/*
 * Collects sign-up details, checks them field by field, posts them through serviceModel and
 * handles the reply. callSignup runs from the sign-up button and sends a RegisterRequest only when
 * every check passes. The reply comes back in update, the Observer callback for the Observable
 * that getModel returns. On status 1, update saves game_id and auth_key into prefHelper and opens
 * MainActivity; otherwise it shows a toast. booleanisSelectTerms is shared state: the checkbox
 * click toggles it, and callSignup requires it to be true.
 */
package com.app.firemax.screens

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.DataRequestModels.RegisterRequest
import com.app.firemax.MainActivity
import com.app.firemax.MyApplication
import com.app.firemax.R
import com.app.firemax.Utility

import java.util.Observable

import org.json.JSONObject

class RegisterScreen : BaseActivity(), View.OnClickListener {
    var edt_name: EditText? = null
    var edt_register_gameid: EditText? = null
    var edt_email_id: EditText? = null
    var edt_register_pswd: EditText? = null
    var edt_referral_code: EditText? = null
    var imgbox_terms: ImageView? = null
    /**
     * Starts false, so the terms box must be tapped once before sign-up can be sent.
     */
    var booleanisSelectTerms = false
    var btn_signup: Button? = null
    var txt_terms_conditions: TextView? = null
    var txt_back_register: TextView? = null
    var myApplication = MyApplication
    var serviceModel = ServiceModel()
    /**
     * Returns the same ServiceModel that callSignup posts through, so replies to that request
     * arrive in update.
     */
    override fun getModel(): Observable {
        return serviceModel
    }

    override fun update(o: Observable?, arg: Any?) {
        try {
            // A non-empty arg is parsed as JSON; a null or empty arg goes to the else branch,
            // which toasts arg.toString(), and for null that text is "null".
            if (arg != null && arg.toString().length > 0) {
                val response = JSONObject(arg.toString())
                // Only a status equal to 1 counts as success; any other value shows the server's
                // message instead.
                if(response.get("status")==1){
                    val jsonObject= response.getJSONObject("data")
                    // game_id is stored under "game_id", where ReferWin reads it back; auth_key is
                    // stored under the key "token".
                    myApplication.prefHelper!!.setValue(this, "game_id", jsonObject.get("game_id"))
                    myApplication.prefHelper!!.setValue(this, "token", jsonObject.get("auth_key"))
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    // CLEAR_TOP together with finish() keeps the back button from returning to
                    // this form after sign-up.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }else{
                    // Square brackets are removed from the message's string form, so [abc] is
                    // shown as abc.
                    Utility.showToast(this,response.get("message").toString().
                        replace("[","").replace("]",""),Toast.LENGTH_SHORT)?.show()
                }
            } else {
                Utility.showToast(this,arg.toString(),Toast.LENGTH_SHORT)?.show()
            }
        }catch (e:Exception){
            // Any exception, such as arg not being JSON or a missing "data" object, falls back to
            // showing the raw reply.
            Utility.showToast(this,arg.toString(),Toast.LENGTH_SHORT)?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
        OnClickItems()
    }

    /**
     * The activity is the listener for all three views, and onClick tells them apart by id.
     */
    private fun OnClickItems() {
        btn_signup?.setOnClickListener(this)
        imgbox_terms?.setOnClickListener(this)
        txt_back_register?.setOnClickListener(this)
    }

    private fun initView() {
        edt_name = findViewById(R.id.edt_name)
        edt_register_gameid = findViewById(R.id.edt_register_gameid)
        edt_email_id = findViewById(R.id.edt_email_id)
        edt_register_pswd = findViewById(R.id.edt_register_pswd)
        edt_referral_code = findViewById(R.id.edt_referral_code)
        imgbox_terms = findViewById(R.id.imgbox_terms)
        btn_signup = findViewById(R.id.btn_signup)
        txt_terms_conditions = findViewById(R.id.txt_terms_conditions)
        txt_terms_conditions?.text = Html.fromHtml("<u><font color=#FEDD18>Terms And Condition</font></u>")
        txt_back_register = findViewById(R.id.txt_back_register)
        txt_back_register?.text = Html.fromHtml("<font color=#FFFFFF>Already Registered? </font> <font color=#FEDD18>Sign In Here</font>")
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.imgbox_terms -> {
                if (booleanisSelectTerms) {
                    booleanisSelectTerms = false
                    // The drawable swap mirrors the flag, so the box always shows the state that
                    // callSignup will check.
                    imgbox_terms?.setImageDrawable(resources.getDrawable(R.drawable.ic_blue_uncheckbox))
                } else {
                    booleanisSelectTerms = true
                    imgbox_terms?.setImageDrawable(resources.getDrawable(R.drawable.ic_blue_checkbox))
                }
            }
            R.id.btn_signup -> {
                callSignup()
            }
            R.id.txt_back_register->{
                finish()
            }
        }
    }

    /**
     * Checks run in order: name, game id, email, password, terms. The first failure sets an error
     * on its field and moves focus there, so each tap shows only one problem.
     */
    private fun callSignup() {
        if (Utility.hasInternet(this)) {
            val name = edt_name!!.text.toString()
            val game_id = edt_register_gameid!!.text.toString()
            val email = edt_email_id!!.text.toString()
            val password = edt_register_pswd!!.text.toString()
            if (name.length > 0) {
                if (game_id.length > 0) {
                    // The game id needs at least 7 characters, so "abc1234" passes and "abc123"
                    // fails.
                    if (game_id.length > 0 && game_id.length >= 7) {
                        // The email must be non-empty and match Android's Patterns.EMAIL_ADDRESS
                        // pattern.
                        if (email.length > 0 && Patterns.EMAIL_ADDRESS.matcher(email)
                                .matches()
                        ) {
                            // The text is not trimmed, so spaces count toward the 6-character
                            // minimum.
                            if (password.length >= 6) {
                                if (booleanisSelectTerms) {
                                    if (Utility.hasInternet(this)) {
                                        // The referral code is sent as typed with no check, so an
                                        // empty field is accepted.
                                        val registerRequest = RegisterRequest(
                                            game_id,
                                            email,
                                            password,
                                            name,
                                            edt_referral_code?.text.toString()
                                        )
                                        // The request is posted to "signup"; its result is handled
                                        // later in update, not here.
                                        serviceModel.doPostRequest(registerRequest, "signup", this)
                                    } else {
                                        Utility.showToast(this,resources.getString(R.string.no_internet_connection),Toast.LENGTH_SHORT)?.show()
                                    }
                                } else {
                                    Utility.showToast(this, "Please select terms & conditions", Toast.LENGTH_SHORT)?.show()
                                }

                            } else {
                                edt_register_pswd!!.error="Please enter valid password"
                                edt_register_pswd?.requestFocus()
                            }
                        } else {
                            edt_email_id!!.error="Please enter valid emailid"
                            edt_email_id?.requestFocus()
                        }
                    } else {
                        edt_register_gameid!!.error="Please enter valid gameid, min. 7 character"
                        edt_register_gameid?.requestFocus()
                    }
                } else {
                    edt_register_gameid!!.error="Please enter gameid"
                    edt_register_gameid?.requestFocus()
                }
            } else {
                edt_name!!.error="Please enter name"
                edt_name?.requestFocus()
            }
        }else{
            // Without a connection, none of the fields are checked and only this toast appears.
            Utility.showToast(this,resources.getString(R.string.no_internet_connection),Toast.LENGTH_SHORT)?.show()
        }
    }
}
