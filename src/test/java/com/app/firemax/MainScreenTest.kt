/*
 * Exercises MainActivity with accounts from StandIn. It covers the diamond balance, the bottom
 * tabs, the home carousel's social rewards, the home tiles, wallet history and its paging,
 * withdrawing and its history, logout, and an unreachable server. The diamond count opens an
 * options dialog whose items chooseOption picks by index: 0 withdraws and 1 opens the history.
 */
package com.app.firemax

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.daltero.Webservices.ApiClient
import com.app.firemax.MySlider.ImageCarousel
import com.app.firemax.screens.DiamondHistory
import com.app.firemax.screens.FragmentWallet
import com.app.firemax.screens.LoginScreen
import com.app.firemax.screens.ReferWin
import com.app.firemax.screens.ScratchGame
import com.app.firemax.screens.SpinGame
import com.app.firemax.screens.WatchWin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

class MainScreenTest : AppTest() {

    private fun openMain(balance: String): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The balance arrives from the server after setup, so callers get a screen already showing
        // the expected count.
        waitUntil { balanceOf(controller.get()) == balance }
        return controller
    }

    private fun balanceOf(main: MainActivity) = main.findViewById<TextView>(R.id.txt_diamond_count).text.toString()

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun chooseOption(main: MainActivity, option: Int) {
        main.findViewById<View>(R.id.txt_diamond_count).performClick()
        shadowOf(latestDialog()).clickOnItem(option)
    }

    @Test
    fun balanceIsShownAndTabsSwapFragmentsAndColours() {
        StandIn.signedInUser(diamonds = 1500)
        val main = openMain("1500").get()
        val yellow = main.resources.getColor(R.color.yellow)
        assertEquals(yellow, main.findViewById<TextView>(R.id.txt_home).currentTextColor)
        main.findViewById<View>(R.id.ll_wallet).performClick()
        // Colours are checked after the wallet fragment is in place: the chosen tab turns yellow
        // and home goes back to white.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.container_main) is FragmentWallet }
        assertEquals(yellow, main.findViewById<TextView>(R.id.txt_wallet).currentTextColor)
        assertEquals(main.resources.getColor(R.color.white), main.findViewById<TextView>(R.id.txt_home).currentTextColor)
    }

    @Test
    fun unreachableServerIsToldNotCrashed() {
        StandIn.signedInUser()
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so connections are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // ApiClient.getClient builds a new Retrofit whenever this property differs from its
        // current base URL, so the screen's calls go to the dead port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:$closedPort/v1/")
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { ShadowToast.getTextOfLatestToast()?.contains("$closedPort") == true }
            // The balance stays at 0 and the failure shows as a toast that names the port.
            assertEquals("0", balanceOf(main))
        } finally {
            // Restored even on failure, so later tests reach the usual server again.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, StandIn.server.url)
        }
    }

    @Test
    fun firstTapOnEachSocialPageCreditsThreeDiamondsOnce() {
        val token = StandIn.signedInUser()
        val main = openMain("0").get()
        val carousel = main.findViewById<ImageCarousel>(R.id.carousel_home)
        val links = listOf("https://instagram.com/examplecreator", "https://www.youtube.com/c/ExampleChannel", "https://t.me/ExampleChannel")
        // The second round taps the same pages again: they must still open their links, but no
        // reward dialog is awaited.
        for (round in 1..2) {
            links.forEachIndexed { page, link ->
                carousel.scrollToPosition(page)
                // Pages off screen have no holder until the scroll is laid out.
                waitUntil { carousel.findViewHolderForAdapterPosition(page) != null }
                // Captured before the tap, so the reward dialog is recognised by being a new
                // object.
                val dialog = ShadowAlertDialog.getLatestAlertDialog()
                carousel.findViewHolderForAdapterPosition(page)!!.itemView.performClick()
                val opened = shadowOf(main).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals(link, opened.dataString)
                if (round == 1) {
                    waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
                    assertEquals("You have won 3 Diamonds", shadowOf(latestDialog()).message)
                }
            }
        }
        // Three pages at 3 diamonds each, credited only in the first round: 3 × 3 = 9.
        assertEquals(9, StandIn.balance(token))
    }

    @Test
    fun leavingHomeBeforeTheSuccessDialogSkipsIt() {
        StandIn.signedInUser()
        val main = openMain("0").get()
        val carousel = main.findViewById<ImageCarousel>(R.id.carousel_home)
        waitUntil { carousel.findViewHolderForAdapterPosition(0) != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The stored reward shows that the credit went through before the tab changes.
        waitUntil { StandIn.pref("instagramClicked") == "3" }
        main.findViewById<View>(R.id.ll_wallet).performClick()
        // Runs three seconds of main-looper time, so any delayed dialog would have appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The same dialog object as before the tap means no success dialog was shown after leaving
        // home.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun homeTilesOpenTheirScreens() {
        StandIn.signedInUser()
        val main = openMain("0").get()
        val tiles = mapOf(R.id.img_spin_win to SpinGame::class.java, R.id.img_scratch_win to ScratchGame::class.java,
            R.id.img_refer_share to ReferWin::class.java, R.id.img_watch_win to WatchWin::class.java,
            R.id.img_weapon to ActivityComingSoon::class.java, R.id.img_emote to ActivityComingSoon::class.java,
            R.id.img_character to ActivityComingSoon::class.java)
        // nextStartedActivity consumes each intent, so every tile is checked against the activity
        // it just started.
        tiles.forEach { (tile, screen) ->
            main.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun walletListsHistoryAndLoadsTheNextPageAtTheEnd() {
        val token = StandIn.signedInUser()
        (1..25).forEach { StandIn.credit(token, it) }
        val main = openMain("325").get()
        main.findViewById<View>(R.id.ll_wallet).performClick()
        // The first page holds 20 entries.
        waitUntil { main.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 20 }
        val recycler = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { recycler.findViewHolderForAdapterPosition(0) != null }
        val firstRow = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // The top row is the last credit, 25.
        assertEquals("Test", firstRow.findViewById<TextView>(R.id.txt_transaction_type).text)
        assertEquals("25", firstRow.findViewById<TextView>(R.id.txt_transaction_diamond).text)
        // The date must start with a year-month-day stamp.
        assertTrue(firstRow.findViewById<TextView>(R.id.txt_transaction_date).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d .*")))
        // Reaching the last of the 20 loaded rows must fetch the remaining 5.
        recycler.scrollToPosition(19)
        waitUntil { recycler.adapter!!.itemCount == 25 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.txt_no_history).visibility)
    }

    @Test
    fun walletOfANewUserSaysThereIsNoHistory() {
        StandIn.signedInUser()
        val main = openMain("0").get()
        main.findViewById<View>(R.id.ll_wallet).performClick()
        waitUntil { main.findViewById<View>(R.id.txt_no_history)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun withdrawChecksTheAmountThenSendsIt() {
        val token = StandIn.signedInUser(diamonds = 1500)
        val controller = openMain("1500")
        val main = controller.get()
        chooseOption(main, 0)
        val dialog = latestDialog()
        // The amount field is the first child of the dialog's custom FrameLayout view.
        val amount = (shadowOf(dialog).view as FrameLayout).getChildAt(0) as EditText
        val submit = { text: String ->
            amount.setText(text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            amount.error?.toString()
        }
        // Each submit returns the field error. The cases run in order: empty, over the balance,
        // under the minimum, then beyond Int range.
        assertEquals("Please enter valid number", submit(""))
        assertTrue(submit("2000")!!.startsWith("You have insufficient Diamonds"))
        assertEquals("You are not allow to withdraw less than 1000 Diamonds", submit("999"))
        // 9999999999 is larger than Int.MAX_VALUE and must still be turned away as insufficient.
        assertTrue(submit("9999999999")!!.startsWith("You have insufficient Diamonds"))
        // None of the refused amounts may change the balance.
        assertEquals(1500, StandIn.balance(token))

        submit("1200")
        waitUntil { !dialog.isShowing }
        assertEquals("Your request has been submitted successfully!!", ShadowToast.getTextOfLatestToast())
        // After the screen is paused and resumed, it must show 1500 - 1200 = 300.
        controller.pause().resume()
        waitUntil { balanceOf(main) == "300" }
    }

    @Test
    fun withdrawHistoryListsTheRequests() {
        val token = StandIn.signedInUser(diamonds = 2500)
        // A withdrawal posted straight to the server leaves 2500 - 2000 = 500, the balance the
        // screen must then show.
        StandIn.post("wallet/widthdraw-daimonds.json", mapOf("token" to token, "daimonds" to 2000))
        val main = openMain("500").get()
        chooseOption(main, 1)
        // The history screen is built from the intent that option 1 started.
        val history = Robolectric.buildActivity(DiamondHistory::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val recycler = history.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { recycler.findViewHolderForAdapterPosition(0) != null }
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2000", row.findViewById<TextView>(R.id.txt_transaction_diamond).text)
        // A new request is listed as Pending with the withdrawn amount.
        assertEquals("Pending", row.findViewById<TextView>(R.id.txt_transaction_type).text)
        assertEquals(1, recycler.adapter!!.itemCount)
    }

    @Test
    fun logoutClearsPreferencesAndShowsSignIn() {
        StandIn.signedInUser()
        val main = openMain("0").get()
        main.findViewById<View>(R.id.img_profile_icon).performClick()
        // Confirming the logout dialog must clear the stored token and return to sign-in.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { main.isFinishing }
        assertEquals("", StandIn.pref("token"))
        assertEquals(LoginScreen::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
