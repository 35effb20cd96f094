/*
 * Callback receiving the carousel item tapped in GalleryCustomView.
 */
package com.tt.base.ui.view.guidegallery

import com.tt.base.bean.CarouselBean

interface GalleryClickListener {
    fun onGalleryClick(carouselBean: CarouselBean)
}
