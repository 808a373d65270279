package com.app.firemax.MyWheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * A wheel of one coloured sector a item, the first starting at the top and the rest following
 * clockwise. The pointer stands at the top: a spin turns the wheel the set number of full rounds
 * and stops with the target sector under it.
 */
class LuckyWheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface LuckyRoundItemSelectedListener {
        fun LuckyRoundItemSelected(index: Int)
    }

    private var items: List<LuckyItem> = emptyList()
    private var rounds = 1
    private var listener: LuckyRoundItemSelectedListener? = null
    private val sectorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }

    fun setData(data: List<LuckyItem>) {
        items = data
        invalidate()
    }

    fun setRound(round: Int) {
        rounds = round
    }

    fun setLuckyRoundItemSelectedListener(listener: LuckyRoundItemSelectedListener) {
        this.listener = listener
    }

    fun startLuckyWheelWithTargetIndex(index: Int) {
        val sweep = 360f / items.size
        rotation %= 360f
        // Turning clockwise by this much brings the middle of the sector to the top.
        val target = rounds * 360f + 360f - (index + 0.5f) * sweep
        animate().rotation(target)
            .setDuration(rounds * 800L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { listener?.LuckyRoundItemSelected(index) }
            .start()
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        val radius = minOf(width, height) / 2f
        val centreX = width / 2f
        val centreY = height / 2f
        val oval = RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius)
        val sweep = 360f / items.size
        items.forEachIndexed { i, item ->
            val start = -90f + i * sweep
            sectorPaint.color = item.color
            canvas.drawArc(oval, start, sweep, true, sectorPaint)
            val middle = Math.toRadians((start + sweep / 2).toDouble())
            canvas.drawText(item.topText ?: "",
                centreX + (radius * 0.7f * Math.cos(middle)).toFloat(),
                centreY + (radius * 0.7f * Math.sin(middle)).toFloat() + textPaint.textSize / 3,
                textPaint)
        }
    }
}
