package com.app.firemax.MySlider

/**
 * Hears taps and long presses on the pages of an ImageCarousel.
 */
interface OnItemClickListener {
    fun onClick(position: Int, carouselItem: CarouselItem)

    fun onLongClick(position: Int, dataObject: CarouselItem)
}
