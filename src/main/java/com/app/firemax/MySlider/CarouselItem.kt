package com.app.firemax.MySlider

/**
 * One page of an ImageCarousel: the drawable it shows.
 */
data class CarouselItem(val drawableRes: Int)
