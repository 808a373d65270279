package com.app.firemax.MyWheel

/**
 * One sector of a LuckyWheelView: its text and colour.
 */
class LuckyItem {
    var topText: String? = null
    var color: Int = 0
}
