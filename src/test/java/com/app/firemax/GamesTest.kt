/*
 * Plays the spin, scratch, watch and refer screens with accounts from StandIn. It checks that the
 * diamonds shown, credited and announced agree, and it also tests LuckyWheelView and
 * ScratchCardLayout on their own. The wheel tests read the sector from the view's final rotation.
 * The scratch tests feed synthetic MotionEvents through swipe. Result dialogs are told apart by
 * identity, so each check captures the latest dialog before acting.
 */
package com.app.firemax

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.app.firemax.MyWheel.LuckyItem
import com.app.firemax.MyWheel.LuckyWheelView
import com.app.firemax.ScratchLayout.ScratchCardLayout
import com.app.firemax.ScratchLayout.ScratchListener
import com.app.firemax.screens.ReferWin
import com.app.firemax.screens.ScratchGame
import com.app.firemax.screens.SpinGame
import com.app.firemax.screens.WatchWin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class GamesTest : AppTest() {

    /** Waits for the next dialog and checks that it tells of [diamonds]. */
    private fun waitForResultDialog(previous: android.app.Dialog?, diamonds: Int) {
        // Waits for a dialog object other than previous, so an older dialog with the same text
        // cannot pass.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== previous }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        // Zero diamonds is announced as a loss and any positive amount as a win.
        assertEquals(if (diamonds > 0) "Congratulations!!!" else "Sorry!!!", dialog.title)
        assertTrue(dialog.message.contains("won $diamonds Diamonds"))
    }

    /** The sector under the pointer at the top of the wheel. */
    private fun sectorUnderPointer(wheel: View, sectors: Int) = (((360 - wheel.rotation % 360) % 360) / (360f / sectors)).toInt()

    /**
     * Zigzags down the view: each row sweeps the full width at one height, with rows spread evenly
     * from the top edge to the bottom edge. rows must be at least 2, because the spacing divides
     * by rows - 1. With 2 rows, the strokes run along the top, right and bottom edges.
     */
    private fun swipe(view: View, rows: Int) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        for (row in 0 until rows) {
            val y = row * view.height / (rows - 1f)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, view.width.toFloat() * (row % 2), y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, view.width.toFloat() * ((row + 1) % 2), y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun spinCreditsTheSectorTheWheelStopsOn() {
        val token = StandIn.signedInUser()
        val spin = Robolectric.buildActivity(SpinGame::class.java).setup().get()
        val wheel = spin.findViewById<View>(R.id.luckyWheel)
        spin.findViewById<View>(R.id.btn_spin).performClick()
        waitUntil { spin.winDiamonds != null }
        // Reads the prize from the sector the wheel came to rest on, independent of the index the
        // screen chose.
        val won = spin.data[sectorUnderPointer(wheel, spin.data.size)].topText!!.toInt()
        assertEquals(won.toString(), spin.winDiamonds)
        waitForResultDialog(null, won)
        assertEquals(won, StandIn.balance(token))
    }

    @Test
    fun everySectorOfTheWheelCanComeUp() {
        StandIn.signedInUser()
        val spin = Robolectric.buildActivity(SpinGame::class.java).setup().get()
        // getRandomIndex is private and reached by reflection; 500 draws must hit every index at
        // least once.
        val draw = SpinGame::class.java.getDeclaredMethod("getRandomIndex").apply { isAccessible = true }
        assertEquals((0 until spin.data.size).toSet(), (1..500).map { draw.invoke(spin) as Int }.toSet())
    }

    @Test
    fun wheelStopsWithTheTargetSectorUnderThePointer() {
        val wheel = LuckyWheelView(RuntimeEnvironment.getApplication(), null)
        wheel.setData((0 until 7).map { LuckyItem().apply { topText = "$it" } })
        wheel.setRound(3)
        val selected = ArrayList<Int>()
        wheel.setLuckyRoundItemSelectedListener(object : LuckyWheelView.LuckyRoundItemSelectedListener {
            override fun LuckyRoundItemSelected(index: Int) { selected.add(index) }
        })
        // Spinning to 6 twice checks that a repeated target still ends under the pointer, since
        // each spin first reduces rotation modulo 360.
        for (target in listOf(4, 0, 6, 6)) {
            val spins = selected.size
            wheel.startLuckyWheelWithTargetIndex(target)
            waitUntil { selected.size > spins }
            // With 7 sectors and 3 rounds, target 4 aims at 1080 + 360 - 4.5 × 51.43 ≈ 1208.57
            // degrees. That is 128.57 degrees past whole turns, and 360 - 128.57 = 231.43.
            // Dividing, 231.43 / 51.43 = 4.5, which floors to 4.
            assertEquals(target, sectorUnderPointer(wheel, 7))
        }
        assertEquals(listOf(4, 0, 6, 6), selected)
    }

    @Test
    fun scratchingPastTheThresholdCreditsTheHiddenDiamonds() {
        val token = StandIn.signedInUser()
        val scratch = Robolectric.buildActivity(ScratchGame::class.java).setup().get()
        val hidden = scratch.random!!
        val card = scratch.findViewById<View>(R.id.scratchCard)
        // Twelve rows wipe past the layout's threshold, which ends the game.
        swipe(card, 12)
        waitForResultDialog(null, hidden)
        assertEquals(hidden, StandIn.balance(token))
        // The won text is checked only for a positive amount.
        if (hidden > 0) assertEquals("You have won $hidden Diamond", scratch.findViewById<TextView>(R.id.txt_diamond_scratch).text)

        scratch.findViewById<View>(R.id.btn_scratch).performClick()
        // Playing again restarts the scratch screen and finishes this one.
        assertEquals(ScratchGame::class.java.name, shadowOf(scratch).nextStartedActivity.component!!.className)
        assertTrue(scratch.isFinishing)
    }

    @Test
    fun scratchCardReportsStartProgressAndCompletionOnce() {
        val card = ScratchCardLayout(RuntimeEnvironment.getApplication(), null)
        // Measured and laid out by hand, since wipe counts nothing while the size is zero; 400
        // pixels gives 20 pixel cells.
        card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        card.layout(0, 0, 400, 400)
        val events = ArrayList<String>()
        val progress = ArrayList<Int>()
        card.setScratchListener(object : ScratchListener {
            override fun onScratchStarted() { events.add("started") }
            override fun onScratchProgress(scratchCardLayout: ScratchCardLayout, atLeastScratchedPercent: Int) { progress.add(atLeastScratchedPercent) }
            override fun onScratchComplete() { events.add("complete") }
        })
        swipe(card, 2)
        assertEquals(listOf("started"), events)
        // Strokes along three edges wipe some cells but stay below 60 percent.
        assertTrue(progress.last() in 1..59)
        // Progress equals its sorted distinct copy, so the reported values only ever rise.
        assertEquals(progress.sorted().distinct(), progress)
        swipe(card, 12)
        // The second pass comes after the reveal, when the layout declines touches, so completion
        // must still be reported just once.
        swipe(card, 12)
        assertEquals(listOf("started", "complete"), events)
        assertTrue(progress.last() >= 60)
    }

    @Test
    fun eachWatchButtonCreditsItsRewardAfterTheAd() {
        val token = StandIn.signedInUser()
        val watch = Robolectric.buildActivity(WatchWin::class.java).setup().get()
        var total = 0
        listOf(R.id.btn_watch_win1, R.id.btn_watch_win2, R.id.btn_watch_win3, R.id.btn_watch_win4, R.id.btn_watch_win5).forEach {
            val previous = ShadowAlertDialog.getLatestAlertDialog()
            watch.findViewById<View>(it).performClick()
            // Each button's reward is read from random after the ad and must match its dialog.
            waitForResultDialog(previous, watch.random!!)
            total += watch.random!!
        }
        assertEquals(total, StandIn.balance(token))
    }

    @Test
    fun referShowsCopiesAndSharesTheGameId() {
        StandIn.signedInUser()
        val gameId = StandIn.pref("game_id")
        val refer = Robolectric.buildActivity(ReferWin::class.java).setup().get()
        assertEquals(gameId, refer.findViewById<TextView>(R.id.txt_code).text)
        refer.findViewById<View>(R.id.rel_cop).performClick()
        val clipboard = refer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button must put the game id on the clipboard.
        assertEquals(gameId, clipboard.primaryClip!!.getItemAt(0).text)
        refer.findViewById<View>(R.id.rel_share).performClick()
        val chooser = shadowOf(refer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text is wrapped in a chooser intent under EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("My Refer Code: $gameId"))
    }

    @Test
    fun comingSoonOpensWithItsAd() {
        val screen = Robolectric.buildActivity(ActivityComingSoon::class.java).setup().get()
        assertTrue(screen.fbInterstitialAd!!.isAdLoaded())
        // The screen must be its own advertisement callback.
        assertEquals(screen, screen.advertisementCallback)
    }
}
