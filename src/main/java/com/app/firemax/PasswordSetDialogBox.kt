/*
 * Shows a non-cancelable dialog that asks for a new password twice. When both fields are filled
 * and match, it passes the otp, the token and the password to the ForgotPswdScreen through its
 * OTPCallback, then closes. Any failed check keeps the dialog open and points the user at the
 * field to fix.
 */
package com.app.firemax

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.daltero.Webservices.OTPCallback
import com.app.firemax.screens.ForgotPswdScreen

class PasswordSetDialogBox(val otp: String, val token: String, context: Context,
                           var forgotPswdScreen: ForgotPswdScreen
) : Dialog(context) {

    var editText_one: EditText? = null
    var editText_two: EditText? = null
    var btn_submit_otp: Button? = null
    var otpCallback: OTPCallback? = null

    init {
        setCancelable(false) // Sets the dialog to not be cancelable by default
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.password_dialog_box)

        // forgotPswdScreen is stored as the OTPCallback before the submit listener can run, so
        // that screen receives the new password.
        this.otpCallback = forgotPswdScreen

        editText_one = findViewById(R.id.editTextnewPswd)
        editText_two = findViewById(R.id.editTextConfirmPswd)
        btn_submit_otp = findViewById(R.id.btn_submit_otp)
        btn_submit_otp?.setOnClickListener {
            val newPswd = editText_one?.text.toString()
            val confirmPswd = editText_two?.text.toString()

            // Checks run in order: an empty new password first, then an empty confirmation, then a
            // mismatch. Only the first failing check is reported.
            if (newPswd.isNotEmpty()) {
                if (confirmPswd.isNotEmpty()) {
                    // The match is exact and case-sensitive, so "abc" and "ABC" are rejected.
                    if (newPswd.equals(confirmPswd)) {
                        otpCallback?.onUpdatePassword(otp, token, newPswd)
                        // The dialog closes only after the callback has been handed the password.
                        this.dismiss()
                    } else {
                        Utility.showToast(
                            context,
                            "New and confirm password doesn't match",
                            Toast.LENGTH_LONG
                        )?.show()
                    }
                } else {
                    editText_two?.error = "Please enter confirm password"
                    editText_two?.requestFocus()
                }
            } else {
                editText_one?.error = "Please enter password"
                editText_one?.requestFocus()
            }

        }

    }

}
