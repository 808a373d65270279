/*
 * Draws a grey cover over the children and clears it along the finger's path. Meanwhile, wipe
 * marks the cells of a 20 by 20 grid whose centres fall under the brush. onTouchEvent extends the
 * drawn path and passes each new segment to wipe. wipe turns the count into a whole percentage and
 * sets revealed at 60. Once revealed, the cover is no longer drawn and touches reach the children,
 * so completion is reported once.
 */
package com.app.firemax.ScratchLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A layout whose children lie under a cover that touch strokes wipe away. The wiped share is
 * counted on a grid of cells that the strokes' brush covers; once it passes the threshold the
 * cover goes.
 */
class ScratchCardLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var scratchListener: ScratchListener? = null
    private val strokes = Path()
    private val brushRadius = 24 * resources.displayMetrics.density
    private val wipedCells = BooleanArray(GRID * GRID)
    private var wipedCount = 0
    private var percent = 0
    private var started = false
    private var revealed = false
    private var lastX = 0f
    private var lastY = 0f
    private val coverPaint = Paint().apply { color = COVER_COLOR }
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = brushRadius * 2
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setScratchListener(listener: ScratchListener) {
        scratchListener = listener
    }

    /**
     * Takes every touch from the children until revealed, so views under the cover cannot be hit
     * early.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = !revealed

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (revealed) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!started) {
                    started = true
                    scratchListener?.onScratchStarted()
                }
                strokes.moveTo(x, y)
                // A zero-length segment lets the round cap draw a dot for a tap without movement.
                strokes.lineTo(x, y)
                wipe(x, y, x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                strokes.lineTo(x, y)
                wipe(lastX, lastY, x, y)
            }
        }
        // Kept for every action, so the next move starts its segment where the last event ended.
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    /**
     * Marks the cells whose centres lie within the brush along the segment, then reports the
     * grown share and, once it reaches the threshold, the completion.
     */
    private fun wipe(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // Before layout there is no grid to map onto, so the stroke is drawn but nothing is
        // counted.
        if (width == 0 || height == 0) return
        val cellWidth = width.toFloat() / GRID
        val cellHeight = height.toFloat() / GRID
        // Samples the segment every half brush radius so the brush discs overlap. With a 24 pixel
        // radius, a 120 pixel stroke gives 10 steps and 11 samples.
        val steps = maxOf(1, (Math.hypot((toX - fromX).toDouble(), (toY - fromY).toDouble()) / (brushRadius / 2)).toInt())
        for (step in 0..steps) {
            val x = fromX + (toX - fromX) * step / steps
            val y = fromY + (toY - fromY) * step / steps
            for (row in 0 until GRID) {
                for (column in 0 until GRID) {
                    val dx = (column + 0.5f) * cellWidth - x
                    val dy = (row + 0.5f) * cellHeight - y
                    if (!wipedCells[row * GRID + column] && dx * dx + dy * dy <= brushRadius * brushRadius) {
                        wipedCells[row * GRID + column] = true
                        wipedCount++
                    }
                }
            }
        }
        // Integer division over 400 cells, so each cell is a quarter percent and 239 wiped cells
        // still read 59.
        val newPercent = wipedCount * 100 / wipedCells.size
        if (newPercent > percent) {
            percent = newPercent
            scratchListener?.onScratchProgress(this, percent)
        }
        if (percent >= THRESHOLD_PERCENT) {
            revealed = true
            invalidate()
            scratchListener?.onScratchComplete()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (revealed) return
        // The offscreen layer confines CLEAR to the cover, so wiping uncovers the children drawn
        // beneath instead of clearing them too.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawPaint(coverPaint)
        canvas.drawPath(strokes, erasePaint)
        canvas.restoreToCount(layer)
    }

    companion object {
        private const val GRID = 20
        private const val THRESHOLD_PERCENT = 60
        private const val COVER_COLOR = 0xFF9E9E9E.toInt()
    }
}
