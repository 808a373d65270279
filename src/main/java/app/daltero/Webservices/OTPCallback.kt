/*
 * Declares callbacks that carry an OTP with its token, and a password update.
 */
package app.daltero.Webservices

interface OTPCallback {
    fun onCallBackResponse(otp: String, token:String)

    fun onUpdatePassword(otp: String?, token: String?, password: String?)
}
