/*
 * Lays out CarouselItem pages in a horizontal list that snaps to one page per fling. Each page is
 * an ImageView that fills the view and stretches its drawable. Items only grow, through addData.
 * The click listener is read at tap time, so it can be set before or after the data.
 */
package com.app.firemax.MySlider

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows its items as full-width pages, swiped horizontally, and reports a tap or a long press on
 * a page with its position.
 */
class ImageCarousel(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val items = ArrayList<CarouselItem>()
    private var onItemClickListener: OnItemClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Snaps each scroll so that one whole page rests in view.
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = PageAdapter()
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each page twice.
     */
    fun addData(list: List<CarouselItem>) {
        items.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = ImageView(parent.context)
            page.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            page.scaleType = ImageView.ScaleType.FIT_XY
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val page = holder.itemView as ImageView
            page.setImageResource(item.drawableRes)
            // The listeners are set again on every bind because holders are reused for other
            // positions. The position captured here is the one just bound.
            page.setOnClickListener { onItemClickListener?.onClick(position, item) }
            page.setOnLongClickListener {
                onItemClickListener?.onLongClick(position, item)
                // Returning true consumes the long press, so no tap follows it.
                true
            }
        }
    }
}
