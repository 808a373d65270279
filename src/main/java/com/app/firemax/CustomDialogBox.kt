/*
 * Shows a non-cancelable dialog of six single-digit boxes and checks the typed code against the
 * otp it was given. All boxes share this dialog as TextWatcher, and afterTextChanged moves focus
 * forward on typing and back on deletion. On submit, focus goes to the first empty box. Once all
 * six are filled, their concatenation is compared with otp. A match sends otp and token to the
 * ForgotPswdScreen callback, shows a toast and dismisses the dialog.
 */
package com.app.firemax

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import app.daltero.Webservices.OTPCallback

import com.app.firemax.screens.ForgotPswdScreen

/**
 * forgotPswdScreen serves as both the OTP callback and the toast context; token is only forwarded
 * to that callback after a match.
 */
class CustomDialogBox(val otp: String, val token: String, context: Context, var forgotPswdScreen : ForgotPswdScreen) :
        Dialog(context), TextWatcher {
    var otpCallback : OTPCallback? = null
    var editText_one: EditText? = null
    var editText_two: EditText? = null
    var editText_three: EditText? = null
    var editText_four: EditText? = null
    var editTextfive: EditText? = null
    var editTextSix: EditText? = null
    var btn_submit_otp: Button? = null

    init {
        // Back and outside taps cannot close it, so within this class it closes only through the
        // dismiss() after a correct code.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog_otp)
        // Assigned here, not in init, so otpCallback stays null until the dialog is first created.
        otpCallback = forgotPswdScreen
        editText_one = findViewById(R.id.editTextone)
        editText_two = findViewById(R.id.editTexttwo)
        editText_three = findViewById(R.id.editTextthree)
        editText_four = findViewById(R.id.editTextfour)
        editTextfive = findViewById(R.id.editTextfive)
        editTextSix = findViewById(R.id.editTextSix)
        btn_submit_otp = findViewById(R.id.btn_submit_otp)

        // One watcher serves all six boxes, so afterTextChanged cannot tell which box changed and
        // inspects every box instead.
        editText_one?.addTextChangedListener(this)
        editText_two?.addTextChangedListener(this)
        editText_three?.addTextChangedListener(this)
        editText_four?.addTextChangedListener(this)
        editTextfive?.addTextChangedListener(this)
        editTextSix?.addTextChangedListener(this)

        btn_submit_otp?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var otp1 = editText_one?.text.toString();
                var otp2 = editText_two?.text.toString();
                var otp3 = editText_three?.text.toString();
                var otp4 = editText_four?.text.toString();
                var otp5 = editTextfive?.text.toString();
                var otp6 = editTextSix?.text.toString();

                // Focus the first empty digit; once all are filled, compare with the expected OTP
                if (otp1.length > 0) {
                    if (otp2.length > 0) {
                        if (otp3.length > 0) {
                            if (otp4.length > 0) {
                                if (otp5.length > 0) {
                                    if (otp6.length > 0) {
                                        // Each box adds its whole text. Example: boxes 4,0,7,1,9,2
                                        // give "407192", which must equal otp exactly, so an otp
                                        // of another length never matches.
                                        var otpConc : String = otp1 + otp2 + otp3 + otp4 + otp5 + otp6
                                        if (otpConc == otp){
                                            // The callback runs before the toast and dismiss, so
                                            // the screen gets otp and token while the dialog is
                                            // still showing.
                                            otpCallback?.onCallBackResponse(otp, token)
                                            Utility.showToast(forgotPswdScreen,"OTP verified successfully!!!",Toast.LENGTH_SHORT)?.show()
                                            dismiss()
                                        } else {
                                            // On a mismatch the boxes keep their contents and the
                                            // dialog stays open for another attempt.
                                            Utility.showToast(context,"Please enter valid otp",Toast.LENGTH_LONG)?.show()
                                        }
                                    } else {
                                        editTextSix?.requestFocus()
                                    }
                                } else {
                                    editTextfive?.requestFocus()
                                }
                            } else {
                                editText_four?.requestFocus()
                            }
                        } else {
                            editText_three?.requestFocus()
                        }
                    } else {
                        editText_two?.requestFocus()
                    }

                } else {
                    editText_one?.requestFocus()
                }
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Moves focus forward after a digit is typed and backward after one is deleted
    override fun afterTextChanged(s: Editable?) {
        // Only lengths 1 and 0 move focus; longer text such as a paste leaves focus where it is.
        if (s != null) {
            // All five checks run in order and the last true one wins, so focus lands after the
            // highest filled box among 1 to 5. Example: with boxes 1 and 5 filled, focus goes to
            // box 6.
            if (s.length == 1) {
                if (editText_one?.length() == 1) {
                    editText_two?.requestFocus()
                }

                if (editText_two?.length() == 1) {
                    editText_three?.requestFocus()
                }

                if (editText_three?.length() == 1) {
                    editText_four?.requestFocus()
                }

                if (editText_four?.length() == 1) {
                    editTextfive?.requestFocus()
                }

                if (editTextfive?.length() == 1) {
                    editTextSix?.requestFocus()
                }
            } else if (s.length == 0) {
                if (editTextSix?.length() == 0) {
                    editTextfive?.requestFocus()
                }

                if (editTextfive?.length() == 0) {
                    editText_four?.requestFocus()
                }

                if (editText_four?.length() == 0) {
                    editText_three?.requestFocus()
                }

                if (editText_three?.length() == 0) {
                    editText_two?.requestFocus()
                }

                if (editText_two?.length() == 0) {
                    editText_one?.requestFocus()
                }
            }
        }
    }
}
