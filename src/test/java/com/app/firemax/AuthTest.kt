/*
 * Drives the sign-in, sign-up and forgotten-password screens through their views under
 * Robolectric, with accounts made by StandIn. Each test checks what the screen opens, shows and
 * stores. Helpers type into fields, click views and read the next started activity. Screens
 * reached from sign-in links are built from the intent the sign-in screen started. Asynchronous
 * results are awaited with waitUntil before any assertion.
 */
package com.app.firemax

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.app.firemax.screens.ForgotPswdScreen
import com.app.firemax.screens.LoginScreen
import com.app.firemax.screens.RegisterScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AuthTest : AppTest() {

    private fun type(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Peeks without consuming, so a later call sees the same intent; returns null when nothing was
     * started.
     */
    private fun opened(screen: Activity) = shadowOf(screen).peekNextStartedActivity()?.component?.className

    private fun signIn(gameId: String, password: String): LoginScreen {
        val screen = Robolectric.buildActivity(LoginScreen::class.java).setup().get()
        type(screen, R.id.edt_login_gameid to gameId, R.id.edt_login_pswd to password)
        click(screen, R.id.btn_signin)
        return screen
    }

    private fun openFromSignIn(linkId: Int, screenClass: Class<out Activity>): Activity {
        val login = Robolectric.buildActivity(LoginScreen::class.java).setup().get()
        click(login, linkId)
        // Builds the target screen from the intent the link started, so it receives whatever
        // extras the link put in.
        return Robolectric.buildActivity(screenClass, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun assertSignedIn(screen: Activity, gameId: String) {
        // Waits for the screen to finish before checking the opened activity and the stored
        // preferences.
        waitUntil { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, opened(screen))
        assertEquals(gameId, StandIn.pref("game_id"))
        assertTrue(StandIn.pref("token").isNotEmpty())
    }

    /**
     * Matches by substring, so the toast may carry text around the expected message.
     */
    private fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast()?.contains(text) == true }

    @Test
    fun signInStoresTokenAndOpensMain() {
        val (gameId, _) = StandIn.register("secret1")
        val screen = signIn(gameId, "secret1")
        assertSignedIn(screen, gameId)
    }

    @Test
    fun signInRefusalShowsServerMessageAndBadFieldsShowErrors() {
        val (gameId, _) = StandIn.register("secret1")
        val refused = signIn(gameId, "wrong-one")
        waitForToast("Invalid game id or password")
        assertFalse(refused.isFinishing)

        // Each case builds a fresh LoginScreen, so an error left by one case cannot satisfy the
        // next.
        val noGameId = signIn("", "secret1")
        assertEquals("Please enter gameid", noGameId.findViewById<EditText>(R.id.edt_login_gameid).error)
        val shortPassword = signIn(gameId, "abcde")
        assertEquals("Please enter valid password", shortPassword.findViewById<EditText>(R.id.edt_login_pswd).error)
        // A five-character password must be rejected without opening anything.
        assertEquals(null, opened(shortPassword))
    }

    @Test
    fun registerStoresGameIdAndTokenAndOpensMain() {
        val screen = openFromSignIn(R.id.txt_register, RegisterScreen::class.java)
        val gameId = StandIn.newGameId()
        type(screen, R.id.edt_name to "Player", R.id.edt_register_gameid to gameId, R.id.edt_email_id to "p@example.com",
            R.id.edt_register_pswd to "secret1", R.id.edt_referral_code to "friend01")
        // The terms box starts unticked; one tap ticks it so sign-up can go ahead.
        click(screen, R.id.imgbox_terms)
        click(screen, R.id.btn_signup)
        assertSignedIn(screen, gameId)
    }

    @Test
    fun registerRefusesShortGameIdAndUntickedTerms() {
        val screen = Robolectric.buildActivity(RegisterScreen::class.java).setup().get()
        // Six characters is one short of the seven the game-id error names.
        type(screen, R.id.edt_name to "Player", R.id.edt_register_gameid to "123456", R.id.edt_email_id to "p@example.com",
            R.id.edt_register_pswd to "secret1")
        click(screen, R.id.btn_signup)
        assertEquals("Please enter valid gameid, min. 7 character", screen.findViewById<EditText>(R.id.edt_register_gameid).error)

        val terms = screen.findViewById<ImageView>(R.id.imgbox_terms)
        click(screen, R.id.imgbox_terms)
        assertEquals(R.drawable.ic_blue_checkbox, shadowOf(terms.drawable).createdFromResId)
        // A second tap unticks it again, so the next sign-up fails on the terms rather than the
        // game id.
        click(screen, R.id.imgbox_terms)
        assertEquals(R.drawable.ic_blue_uncheckbox, shadowOf(terms.drawable).createdFromResId)
        type(screen, R.id.edt_register_gameid to "1234567")
        click(screen, R.id.btn_signup)
        assertEquals("Please select terms & conditions", ShadowToast.getTextOfLatestToast())
        assertEquals(null, opened(screen))
    }

    @Test
    fun forgottenPasswordIsResetWithTheSentCode() {
        val (gameId, _) = StandIn.register("oldpass1")
        val screen = openFromSignIn(R.id.txt_forgot_pswd, ForgotPswdScreen::class.java)
        type(screen, R.id.edt_forgot_gameid to gameId)
        click(screen, R.id.img_forgot_submit)
        // The code dialog appears only after the server replies, so it is awaited.
        waitUntil { ShadowDialog.getLatestDialog() is CustomDialogBox }
        val otpDialog = ShadowDialog.getLatestDialog() as CustomDialogBox
        val boxes = listOf(R.id.editTextone, R.id.editTexttwo, R.id.editTextthree, R.id.editTextfour, R.id.editTextfive, R.id.editTextSix)
            .map { otpDialog.findViewById<EditText>(it) }
        // Types one digit into each box in order, then submits the dialog.
        val enterCode = { code: String ->
            boxes.forEachIndexed { i, box -> box.setText(code.substring(i, i + 1)) }
            otpDialog.findViewById<View>(R.id.btn_submit_otp).performClick()
        }
        // Adds one to each digit modulo 10, so every position differs from the real code. For
        // example, 123456 becomes 234567, and a 9 wraps to 0.
        enterCode(otpDialog.otp.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        assertEquals("Please enter valid otp", ShadowToast.getTextOfLatestToast())
        assertTrue(otpDialog.isShowing)
        enterCode(otpDialog.otp)

        // The right code replaces the code dialog with the password dialog.
        val passwordDialog = ShadowDialog.getLatestDialog() as PasswordSetDialogBox
        val submit = { new: String, confirm: String ->
            passwordDialog.findViewById<EditText>(R.id.editTextnewPswd).setText(new)
            passwordDialog.findViewById<EditText>(R.id.editTextConfirmPswd).setText(confirm)
            passwordDialog.findViewById<View>(R.id.btn_submit_otp).performClick()
        }
        // Mismatched new and confirm fields must be refused with a toast.
        submit("newpass1", "newpass2")
        assertEquals("New and confirm password doesn't match", ShadowToast.getTextOfLatestToast())
        submit("newpass1", "newpass1")
        waitForToast("Password updated successfully!!!")
        assertEquals(LoginScreen::class.java.name, opened(screen))

        // After the reset the old password must fail and the new one must sign in.
        signIn(gameId, "oldpass1")
        waitForToast("Invalid game id or password")
        val withNewPassword = signIn(gameId, "newpass1")
        waitUntil { withNewPassword.isFinishing }
    }
}
