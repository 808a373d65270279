/*
 * Signs a user in from a game id and a password, opens the forgot-password and register screens,
 * and turns a successful reply into a stored session. callLogin() checks the fields locally and
 * posts a "login" request. The reply arrives at update(), which on status 1 saves "game_id" and
 * "token" to preferences (the token FragmentWallet later sends) and starts MainActivity; any other
 * reply is shown as a toast.
 */
package com.app.firemax.screens

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.DataRequestModels.LoginRequest
import com.app.firemax.MainActivity
import com.app.firemax.MyApplication
import com.app.firemax.R
import com.app.firemax.Utility

import java.util.Observable

import org.json.JSONObject

class LoginScreen : BaseActivity(), View.OnClickListener {
    var edt_login_gameid  : EditText? = null
    var edt_login_pswd :  EditText? = null
    var txt_forgot_pswd  : TextView? = null
    var btn_signin : Button? = null
    /**
     * This holds the companion object, and prefHelper is reached through it.
     */
    var myApplication : MyApplication.Companion = MyApplication
    var serviceModel = ServiceModel()
    var txt_register : TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        OnClickItems()
    }

    override fun getModel(): Observable {
        return serviceModel
    }

    //For listening to all clicks
    private fun OnClickItems() {
        btn_signin?.setOnClickListener(this)
        txt_forgot_pswd?.setOnClickListener(this)
        txt_register?.setOnClickListener(this)
    }

    //For Initialization
    private fun initView() {
        edt_login_gameid  = findViewById(R.id.edt_login_gameid)
        edt_login_pswd    = findViewById(R.id.edt_login_pswd)
        txt_forgot_pswd   = findViewById(R.id.txt_forgot_pswd)
        btn_signin        = findViewById(R.id.btn_signin)
        txt_register      = findViewById(R.id.txt_register)

        // Both spans sit in one TextView, so the whole line, not just the coloured part, opens the
        // register screen.
        txt_register?.setText(Html.fromHtml("<font color=#FFFFFF>New User? </font> <font color=#FEDD18>Register Here</font>"));

    }


    /**
     * A null view or an unlisted id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_signin->{
                callLogin()
            }
            R.id.txt_forgot_pswd->{
                startActivity(Intent(this, ForgotPswdScreen::class.java))
            }
            R.id.txt_register->{
                startActivity(Intent(this, RegisterScreen::class.java))
            }
        }
    }

    /**
     * The checks run in order: connectivity, then a non-empty game id, then a password of at least
     * 6 characters. Only the first failing field gets an error and focus. For example, a filled
     * game id with "abc12" (5 characters) marks the password field. Input is not trimmed, so a
     * game id of spaces passes.
     */
    private fun callLogin(){
        if(Utility.hasInternet(this)) {
            var gameid = edt_login_gameid!!.text.toString()
            var password = edt_login_pswd!!.text.toString()
            if(gameid.length > 0){
                if(password.length >= 6){
                    if(Utility.hasInternet(this)) {
                        var loginRequestModel = LoginRequest(gameid, password)
                        // The server's answer is delivered to update(), not returned here.
                        serviceModel.doPostRequest(loginRequestModel, "login", this)
                    }else{
                        var msg = resources.getString(R.string.no_internet_connection)
                        Utility.showToast(this,msg,Toast.LENGTH_SHORT)?.show()
                    }
                }else{
                    edt_login_pswd!!.error = "Please enter valid password"
                    edt_login_pswd?.requestFocus()
                }
            }else {
                edt_login_gameid!!.error = "Please enter gameid"
                edt_login_gameid?.requestFocus()
            }
        }else {
            var msg = resources.getString(R.string.no_internet_connection)
            Utility.showToast(this,msg,Toast.LENGTH_SHORT)?.show()
        }
    }

    override fun update(subject: Observable?, responseData : Any?) {

        try {
            if(responseData!=null && responseData.toString().length > 0) {
                var jsonObj = JSONObject(responseData.toString())
                if(jsonObj.get("status") == 1) {
                    var dataObj = jsonObj.getJSONObject("data")
                    // Save login details to SharedPreference
                    myApplication.prefHelper!!.setValue(this, "game_id", dataObj.get("game_id"))
                    myApplication.prefHelper!!.setValue(this, "token", dataObj.get("token"))
                    //This will Open Home Screen after login
                    var intent = Intent(applicationContext, MainActivity::class.java)
                    // Together with finish(), this keeps the login screen off the back stack, so
                    // Back from the home screen does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }else {
                    // Strips brackets from a message that may be a JSON array: ["Invalid
                    // password"] becomes "Invalid password", with the quotes kept.
                    var msg = jsonObj.get("message").toString().replace("[","").replace("]","")
                    Utility.showToast(this,msg,Toast.LENGTH_SHORT)?.show()
                }
            }else{
                // A null reply is shown as the text "null", and an empty reply as an empty toast.
                var msg = responseData.toString()
                Utility.showToast(this,msg,Toast.LENGTH_SHORT)?.show()
            }
        }catch (ex: java.lang.Exception){
            // A reply that is not JSON, or that lacks "status" or "message", is shown to the user
            // as its raw text.
            var msg = responseData.toString()
            Utility.showToast(this,msg,Toast.LENGTH_SHORT)?.show()
        }
    }
}
