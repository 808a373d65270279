package com.app.firemax.ScratchLayout

/**
 * Hears a ScratchCardLayout being scratched.
 */
interface ScratchListener {
    fun onScratchStarted()

    fun onScratchProgress(scratchCardLayout: ScratchCardLayout, atLeastScratchedPercent: Int)

    fun onScratchComplete()
}
